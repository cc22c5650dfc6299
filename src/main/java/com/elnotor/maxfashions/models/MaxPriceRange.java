/*
 * A price range with integer start and end plus a selection flag; the default range runs from 0 to
 * 1000.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;

public class MaxPriceRange implements Serializable {
    public int start;
    public int end;
    public boolean isSelected;


    public MaxPriceRange(int start,int end)
    {
        this.start = start;
        this.end = end;
    }

    static public MaxPriceRange getDefaultPriceRange()
    {
        return new MaxPriceRange(0,1000);
    }


}
