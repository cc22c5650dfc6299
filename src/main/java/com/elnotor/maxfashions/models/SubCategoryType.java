/*
 * Read-only named group with an int id and its list of products; the list stays null if the source
 * gave none.
 */
package com.elnotor.maxfashions.models;

import java.util.ArrayList;

public class SubCategoryType {

    private int id;
    private String name;
    private ArrayList<Product> products;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
