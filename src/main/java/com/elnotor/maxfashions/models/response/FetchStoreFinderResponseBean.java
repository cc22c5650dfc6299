/*
 * Stand-alone bean with a boolean status and a list of Store; it does not extend BaseResponseBean,
 * so it carries no message.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.Store;

import java.util.ArrayList;

public class FetchStoreFinderResponseBean {

    private boolean status;
    private ArrayList<Store> content;

    public boolean getStatus() {
        return status;
    }

    public ArrayList<Store> getContent() {
        return content;
    }
}
