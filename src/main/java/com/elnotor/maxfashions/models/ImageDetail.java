/*
 * One product image: full-size and thumbnail paths plus a domcolor string. It is read-only and
 * Serializable, so it can be serialized along with the objects that hold it.
 */
package com.elnotor.maxfashions.models;

import java.io.Serializable;

public class ImageDetail implements Serializable {

    private String image;
    private String thumb;
    private String domcolor;

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDomcolor() {
        return domcolor;
    }
}
