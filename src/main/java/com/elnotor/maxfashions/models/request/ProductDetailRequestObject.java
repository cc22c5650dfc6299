/*
 * Params for one product: its id and a storeid taken from the saved country id when the object is
 * built.
 */
package com.elnotor.maxfashions.models.request;

import com.elnotor.maxfashions.Utils.PreferenceUtils;

public class ProductDetailRequestObject extends MaxApiRequestObject {

    private int prodid;
    /**
     * The field initializer runs before the constructor body, so later country changes do not
     * affect a request that already exists.
     */
    private int storeid = PreferenceUtils.getCountryId();

    public ProductDetailRequestObject(int prodId) {
        this.prodid = prodId;
    }
}
