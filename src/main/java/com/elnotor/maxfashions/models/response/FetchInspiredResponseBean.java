/*
 * Response bean adding a GetInspiredItem list as content; the getter returns that list itself,
 * which is null unless it was set.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.GetInspiredItem;

import java.util.ArrayList;

public class FetchInspiredResponseBean extends BaseResponseBean {

    private ArrayList<GetInspiredItem> content;

    public ArrayList<GetInspiredItem> getContent() {
        return content;
    }
}
