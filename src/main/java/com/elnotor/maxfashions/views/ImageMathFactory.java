/*
 * Chooses an ImageMaths implementation for a CropImageView based on the running platform's API
 * level.
 */
package com.elnotor.maxfashions.views;

import android.os.Build;
import android.support.annotation.NonNull;

public class ImageMathFactory {
    public ImageMaths getImageMaths(@NonNull CropImageView imageView) {
        // True only below API 18 (JELLY_BEAN_MR2), which selects PreApi18CropImage; API 18 and
        // above get API18Image.
        boolean noCanvasMatrix = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

        return noCanvasMatrix ? new PreApi18CropImage(imageView) : new API18Image(imageView);
    }
}
