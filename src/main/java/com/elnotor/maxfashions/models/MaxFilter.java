/*
 * Holds product filter state: the available colors with their selection flags, the full price
 * bounds and the chosen price range. clear unselects every color and resets the chosen range to
 * the bounds. getColorString turns the selected colors into the comma-separated id list that the
 * request objects copy.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;
import java.util.ArrayList;

public class MaxFilter implements Serializable {

    private ArrayList<MaxColor> colors;
    private String currencyUnit = "";
    /**
     * The chosen range, kept apart from the full bounds in minPrices and maxPrices below.
     */
    private float selectedMinPrice;
    private float selectedMaxPrice;

    private float minPrices;
    private float maxPrices;

    public void clear()
    {
        for(MaxColor color : getColors())
        {
            color.isSelected = false;
        }
        // The bounds are copied into the chosen range, so if the bounds were never set the range
        // becomes 0 to 0.
        selectedMinPrice = getMinPrice();
        selectedMaxPrice = getMaxPrice();
    }

    public ArrayList<MaxColor> getColors() {
        // A null list yields a fresh empty list, so clear can loop without a null check, but
        // adding to that returned list does not store it.
        return (colors == null) ? new ArrayList<MaxColor>():colors;
    }

    // Comma-separated ids of the selected colors
    public String getColorString()
    {
        String ret = "";

        if(colors == null)
            return ret;

        for (MaxColor color : colors)
        {
            if(color.isSelected)
            {
                // A comma goes only before the second and later ids; for example, selected ids 3
                // and 7 give "3,7", and no selection gives "".
                if(ret.length()>0)
                    ret += ",";
                ret +=String.valueOf(color.getId());
            }
        }

        return ret;
    }

    public void setColors(ArrayList<MaxColor> colors) {
        this.colors = colors;
    }

    public float getMinPrice() {
        return minPrices;
    }

    public float getMaxPrice() {
        return maxPrices;
    }

    /**
     * The int argument is widened into the float bound.
     */
    public void setMaxPrice(int maxPrice)
    {
        maxPrices=maxPrice;
    }

    public void setMinPrice(int minPrice)
    {
        minPrices=minPrice;
    }

    public float getSelectedMinPrice() {
        return selectedMinPrice;
    }

    public void setSelectedMinPrice(float selectedMinPrice) {
        this.selectedMinPrice = selectedMinPrice;
    }

    public float getSelectedMaxPrice() {
        return selectedMaxPrice;
    }

    public void setSelectedMaxPrice(float selectedMaxPrice) {
        this.selectedMaxPrice = selectedMaxPrice;
    }

    public String getCurrencyUnit() {
        return currencyUnit;
    }

    public void setCurrencyUnit(String currencyUnit) {
        this.currencyUnit = currencyUnit;
    }
}
