/*
 * Response bean adding one AboutUs content object to the base status and message.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.AboutUs;

public class FetchAboutUsResponseBean extends BaseResponseBean {

    private AboutUs content;

    public AboutUs getContent() {
        return content;
    }
}
