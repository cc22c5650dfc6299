/*
 * Read-only product as parsed from the server. Prices are kept as strings and joined to the
 * currency only for display; styleWith nests more products of the same type.
 */
package com.elnotor.maxfashions.models;

import java.util.ArrayList;

public class Product {

    private int id;
    private String name;
    private String price;
    private String actualPrice;
    private String currency;
    private boolean sale;
    private boolean recent;
    private boolean viewMore;
    private int subCatTypeId;
    private ArrayList<ImageDetail> images;
    /**
     * Products to pair with this one; the detail screen shows them in a horizontal list.
     */
    private ArrayList<Product> styleWith;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    // Current price, the sale price for a sale item
    public String getPriceWithCurrency() {
        // No formatting is applied: currency "USD" and price "99" give "USD 99", and a null part
        // prints as "null".
        return currency + " " + price;
    }

    // Price before the sale
    public String getActualPriceWithCurrency() {
        return currency + " " + actualPrice;
    }

    public boolean isSaleItem() {
        return sale;
    }

    public boolean isRecentProduct() {
        return recent;
    }

    public boolean isViewMore() {
        return viewMore;
    }

    public int getSubCatTypeId() {
        return subCatTypeId;
    }

    public ArrayList<ImageDetail> getImages() {
        return images;
    }

    public ArrayList<Product> getStyleWith() {
        return styleWith;
    }
}
