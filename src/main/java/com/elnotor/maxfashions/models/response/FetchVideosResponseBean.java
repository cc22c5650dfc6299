/*
 * Response bean adding a list of Videos as content to the base status and message.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.Videos;

import java.util.ArrayList;

public class FetchVideosResponseBean extends BaseResponseBean {

    private ArrayList<Videos> content;

    public ArrayList<Videos> getContent() {
        return content;
    }
}
