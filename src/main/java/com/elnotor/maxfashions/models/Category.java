/*
 * Read-only category with its id, name, an image with a position string and its options. It is
 * Serializable so it can go in extras, which needs Option to be Serializable too.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    private int id;
    private String name;
    private String image;
    private String imagePosition;
    private ArrayList<Option> options;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getImagePosition() {
        return imagePosition;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }
}
