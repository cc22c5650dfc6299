/*
 * Request object carrying only the store id the caller passes in.
 */
package com.elnotor.maxfashions.models.request;

public class VideoRequestObject extends MaxApiRequestObject {

    private int storeid;

    public VideoRequestObject(int storeId) {
        this.storeid = storeId;
    }
}
