/*
 * Holds a list of Category objects, stored in a field named content but read and written through
 * category-named accessors.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.Category;

import java.util.ArrayList;

public class FetchCategoriesResponseBean {

    private ArrayList<Category> content;

    /**
     * Returns the same list instance that was set, or null if none was.
     */
    public ArrayList<Category> getCategories() {
        return content;
    }

    public void setCategories(ArrayList<Category> categories) {
        this.content = categories;
    }
}
