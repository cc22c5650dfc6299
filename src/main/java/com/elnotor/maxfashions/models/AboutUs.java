/*
 * Read-only about-us content: an image, body text and four social or web links. It has no setters,
 * so its fields are filled only by reflection such as Gson's.
 */
package com.elnotor.maxfashions.models;

public class AboutUs {

    private String image;
    private String body;
    private String facebook;
    private String twitter;
    private String instagram;
    private String website;

    public String getImage() {
        return image;
    }

    public String getBody() {
        return body;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getWebsite() {
        return website;
    }
}
