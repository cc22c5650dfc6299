/*
 * Holds a list of SubCategory objects in its content field with plain accessors.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.SubCategory;

import java.util.ArrayList;

public class SubCategoryResponseBean {

    private ArrayList<SubCategory> content;

    public ArrayList<SubCategory> getContent() {
        return content;
    }

    public void setContent(ArrayList<SubCategory> content) {
        this.content = content;
    }
}
