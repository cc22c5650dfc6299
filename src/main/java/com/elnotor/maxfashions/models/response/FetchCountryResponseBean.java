/*
 * Carries a list of Country objects in its content field, alongside whatever BaseResponseBean
 * adds.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.Country;

import java.util.ArrayList;

public class FetchCountryResponseBean extends BaseResponseBean {

    private ArrayList<Country> content;

    public ArrayList<Country> getContent() {
        return content;
    }

    public void setContent(ArrayList<Country> content) {
        this.content = content;
    }
}
