/*
 * Search params for a keyword, a category and a page, plus the filter and the sort order. storeid
 * comes from the saved country id when the object is built.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.models.MaxFilter;

public class ProductSearchRequestObject extends MaxApiRequestObject {

    private String keyword;
    private int catid;
    private int page;
    private float min;
    private float max;
    private String color;
    private String sort;
    private int storeid = PreferenceUtils.getCountryId();

    /**
     * Copies the selected price range and color ids from filter now. Sort is "asc", or "desc" when
     * selectedSort is true.
     */
    public ProductSearchRequestObject(String keyword, int categoryId, int page, MaxFilter filter, boolean selectedSort) {
        this.keyword = keyword;
        this.catid = categoryId;
        this.page = page;
        this.min = filter.getSelectedMinPrice();
        this.max = filter.getSelectedMaxPrice();
        // The filter is read only here, so later changes to it need a new request object.
        this.color = filter.getColorString();
        this.sort = selectedSort ? "desc" : "asc";
    }

    /**
     * Searches all categories (category id 0).
     */
    public ProductSearchRequestObject(String keyword, int page, MaxFilter filter, boolean selectedSort) {
        // Delegates to the full constructor, so both paths fill the filter and sort fields the
        // same way.
        this(keyword, 0, page, filter, selectedSort);
    }
}
