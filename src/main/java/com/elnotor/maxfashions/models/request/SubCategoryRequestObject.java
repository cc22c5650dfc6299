/*
 * Request object holding a category id, an image width from MaxViewUtils.getApiWidth, and a store
 * id.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;

public class SubCategoryRequestObject extends MaxApiRequestObject {

    private int catid;
    private int width;
    /**
     * The initializer runs before the constructor body, so each instance takes the country id
     * saved at the moment it is built.
     */
    private int storeid = PreferenceUtils.getCountryId();

    // isThumb asks for grid-thumbnail image width
    public SubCategoryRequestObject(int categoryId, boolean isThumb) {
        this.catid = categoryId;
        this.width = MaxViewUtils.getApiWidth(isThumb);
    }
}
