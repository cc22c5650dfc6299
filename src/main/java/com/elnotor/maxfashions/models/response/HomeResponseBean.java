/*
 * Holds one Banner, a GetInspiredItem list and a Category list, each returned as stored by its
 * getter and null when absent. It extends nothing, so unlike the fetch beans it has no status or
 * message.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.Banner;
import com.elnotor.maxfashions.models.Category;
import com.elnotor.maxfashions.models.GetInspiredItem;

import java.util.ArrayList;

public class HomeResponseBean {

    private Banner banner;
    private ArrayList<GetInspiredItem> inspired;
    private ArrayList<Category> categories;

    public Banner getBanner() {
        return banner;
    }

    public ArrayList<GetInspiredItem> getInspired() {
        return inspired;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
