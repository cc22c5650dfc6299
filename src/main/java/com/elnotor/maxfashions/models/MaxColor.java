/*
 * A selectable color option with a name, a code and a numeric id; equality compares only the id,
 * so two colors with the same id are equal whatever their names.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;

public class MaxColor implements Serializable {

    public String code;
    public String name;
    /**
     * Set by selection code and read by MaxFilter.getColorString to decide which ids go into a
     * request.
     */
    public boolean isSelected;
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MaxColor(String name,String hexValue,int id){
        this.name = name;
        this.code = hexValue;
        this.id = id;
    }

    /**
     * Placeholder color with empty name and code and id 0.
     */
    public static MaxColor getDefaultColor()
    {
        return new MaxColor("","",0);
    }

    @Override
    public boolean equals(Object o) {

        MaxColor other =  (MaxColor)o;
        return (other.getId() == id);
    }
}
