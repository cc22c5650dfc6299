/*
 * Every getter returns its field directly with no checks, and the product list is handed out by
 * getProducts even though its field is named content.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.MaxFilter;
import com.elnotor.maxfashions.models.Product;

import java.util.ArrayList;

/**
 * One page of products, with the page size (count), the number of all matches (totalCount) and
 * the filter bounds and colors of the listing.
 */
public class FetchProductResponseBean extends BaseResponseBean {

    private ArrayList<Product> content;
    /**
     * Nothing here compares count with the list size or with totalCount; each value is exactly
     * what the answer gave.
     */
    private int count;
    private int totalCount;
    private MaxFilter filter;

    public ArrayList<Product> getProducts() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public MaxFilter getFilter() {
        return filter;
    }
}
