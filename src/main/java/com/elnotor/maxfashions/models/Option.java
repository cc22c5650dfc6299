/*
 * Read-only category option with an id, a name and an isDirectList flag; it is Serializable
 * because MaxSubCategoryActivity receives it as an intent extra.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;

public class Option implements Serializable {

    private int id;
    private String name;
    private boolean isDirectList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDirectList() {
        return isDirectList;
    }
}
