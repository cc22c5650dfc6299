/*
 * Plain bean with an image URL string and a body string, each exposed by a getter only.
 */
package com.elnotor.maxfashions.models.response;

/**
 * Read from the answer's content object.
 */
public class UAEContentResponseBean {

    private String imageUrl;
    private String body;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBody() {
        return body;
    }
}
