/*
 * Params holding only a store id, sent under the key storeid.
 */
package com.elnotor.maxfashions.models.request;

public class InspiredRequestObject extends MaxApiRequestObject {

    private int storeid;

    public InspiredRequestObject(int storeId) {
        this.storeid = storeId;
    }
}
