/*
 * Read-only video entry: a title, a preview image and the video, each held as a string.
 */
package com.elnotor.maxfashions.models;

public class Videos {

    private String title;
    private String image;
    private String video;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }
}
