/*
 * Read-only banner data: an image, a video URL and a video preview image; each field stays null
 * until filled.
 */
package com.elnotor.maxfashions.models;

public class Banner {

    private String image;
    private String videoUrl;
    private String videoImage;

    public String getImage() {
        return image;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoImage() {
        return videoImage;
    }
}
