/*
 * Holds a list of SubCategoryType objects in its content field with plain get and set accessors.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.SubCategoryType;

import java.util.ArrayList;

public class SubCategoryTypesResponseBean {

    private ArrayList<SubCategoryType> content;

    public ArrayList<SubCategoryType> getContent() {
        return content;
    }

    public void setContent(ArrayList<SubCategoryType> content) {
        this.content = content;
    }
}
