/*
 * Serializable holder for one inspiration entry: a title, a landing image reference and a list of
 * image details, read and written through plain accessors with no checks.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;
import java.util.ArrayList;

public class GetInspiredItem implements Serializable{

    /**
     * The setter stores the caller's list itself, so later changes to that list show up through
     * getImages.
     */
    private ArrayList<ImageDetail> images;
    private String landingimage;
    private String title;

    public ArrayList<ImageDetail> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageDetail> images) {
        this.images = images;
    }

    public String getLandingimage() {
        return landingimage;
    }

    public void setLandingimage(String landingimage) {
        this.landingimage = landingimage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
