/*
 * Only forwards the CropImageView to API18Image and inherits its getMatrix unchanged.
 */
package com.elnotor.maxfashions.views;

import android.support.annotation.NonNull;

/**
 * The crop math uses only calls present on every API level, so below 18 it is the same as
 * API18Image's.
 */
public class PreApi18CropImage extends API18Image {

    public PreApi18CropImage(@NonNull CropImageView imageView) {
        super(imageView);
    }
}
