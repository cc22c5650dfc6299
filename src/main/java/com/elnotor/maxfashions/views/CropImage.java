/*
 * Abstract base that keeps a non-null CropImageView reference for its subclasses to work on.
 */
package com.elnotor.maxfashions.views;

import android.support.annotation.NonNull;

public abstract class CropImage {

    @NonNull
    protected final CropImageView imageView;

    public CropImage(@NonNull CropImageView imageView) {
        this.imageView = imageView;
    }
}
