/*
 * Request body carrying latitude, longitude and page, all kept as strings and set together by the
 * constructor or one at a time through lower-case accessors.
 */
package com.elnotor.maxfashions.models.request;

public class StoreFinderRequestObject extends MaxApiRequestObject {

    private String latitude;

    private String longitude;

    /**
     * Page is a String here, unlike the int page in the product request objects.
     */
    private String page;

    public String getlatitude() {
        return latitude;
    }

    public String getlongitude() {
        return longitude;
    }

    public String getpage() {
        return page;
    }

    public void setlatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setlongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setpage(String page) {
        this.page = page;
    }

    public StoreFinderRequestObject(String latitude, String longitude, String page) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.page = page;
    }
}
