/*
 * Wraps a single HomeResponseBean in a field named content with plain accessors.
 */
package com.elnotor.maxfashions.models.response;

public class HomeBaseResponseBean {

    private HomeResponseBean content;

    public HomeResponseBean getContent() {
        return content;
    }

    public void setContent(HomeResponseBean content) {
        this.content = content;
    }
}
