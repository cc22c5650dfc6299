/*
 * Sale product query that copies the filter's chosen price range and selected color ids at
 * construction, along with the store id, category id and page. The shorter constructor passes
 * category id 0 through to the full one.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.models.MaxFilter;

public class SaleProductsRequestObject extends MaxApiRequestObject {

    private float min;
    private float max;
    private String color;
    private String sort;
    /**
     * categoryId and min have no accessors, so they keep the values the constructor gave them.
     */
    private int categoryId;
    private int page;


    private int storeid;



    public int getStoreid() {
        return storeid;
    }

    public void setStoreId(int storeid) {
        this.storeid = storeid;
    }


    public float getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }



    /**
     * Color is the filter's comma-separated id list, which is "" when nothing is selected; sort is
     * "asc" unless selectedSort is true, in which case it is "desc".
     */
    public SaleProductsRequestObject(int storeId,int categoryId,int page,MaxFilter filter, boolean selectedSort) {
        this.storeid = storeId;
        this.categoryId = categoryId;
        this.page = page;
        this.min = filter.getSelectedMinPrice();
        this.max = filter.getSelectedMaxPrice();
        this.color = filter.getColorString();
        this.sort="asc";
        if(selectedSort)
        {
            this.sort = "desc";
        }

    }

    public SaleProductsRequestObject(int storeId,int page,MaxFilter filter, boolean selectedSort)
    {
        this(storeId,0,page,filter,selectedSort);
    }



    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
