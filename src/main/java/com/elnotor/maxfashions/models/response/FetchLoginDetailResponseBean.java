/*
 * Pairs a User, stored in the content field and exposed through user-detail accessors, with a
 * plain string status.
 */
package com.elnotor.maxfashions.models.response;

import com.elnotor.maxfashions.models.User;

public class FetchLoginDetailResponseBean {

    private User content;
    private String status;

    public User getUserDetail() {
        return content;
    }

    public void setUserDetail(User content) {
        this.content = content;
    }

    /**
     * The status is an unparsed string; nothing here checks its value.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
