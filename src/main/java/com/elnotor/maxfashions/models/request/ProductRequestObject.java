/*
 * Product query built from a category id, an optional keyword, a page number and the current
 * MaxFilter. The constructor copies the filter's chosen price range and selected color ids at that
 * moment, picks the sort direction from a flag and takes the width from MaxViewUtils. Later
 * changes to the filter therefore do not reach a request that already exists.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.models.MaxFilter;

public class ProductRequestObject extends MaxApiRequestObject {

    private float min;
    private float max;
    private String color = "";
    private String sort;
    private int catid;
    private String keyword = "";
    private int page;
    private int width;
    private int height;

    /**
     * Read from preferences by the field initializer, which runs before the constructor body.
     */
    private int storeid = PreferenceUtils.getCountryId();

    public int getCatid() {
        return catid;

    }

    public ProductRequestObject(int categoryId, String keyword, int page, MaxFilter filter, boolean selectedSort) {
        this.catid = categoryId;
        this.page = page;
        this.min = filter.getSelectedMinPrice();
        this.max = filter.getSelectedMaxPrice();
        this.color = filter.getColorString();
        this.width= MaxViewUtils.getApiWidth(true);
        this.height=0;
        // Sort is "asc" unless selectedSort is true, in which case it becomes "desc".
        this.sort="asc";
        if(selectedSort)
        {
            this.sort = "desc";
        }
        // A null keyword keeps the empty default, so keyword is never null after construction.
        if(keyword!=null)
        {
            this.keyword = keyword;
        }
    }

    public float getMin() {
        return min;
    }

    /**
     * The int argument is widened into the float field; setMax does the same.
     */
    public void setMin(int min) {
        this.min = min;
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



    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
