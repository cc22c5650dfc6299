/*
 * getMatrix builds a fresh matrix from the current drawable and view size on every call and keeps
 * no state of its own. CropImageView asks for it when its crop type is set or its frame changes,
 * and applies the result as its image matrix.
 */
package com.elnotor.maxfashions.views;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * Scales the drawable to cover the view's content area and places it at the top, centre or bottom
 * by the view's crop type, centred horizontally.
 */
public class API18Image extends CropImage implements ImageMaths {

    public API18Image(@NonNull CropImageView imageView) {
        super(imageView);
    }

    @Override
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = imageView.getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Drawables without a size (colours) are drawn as they are.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return matrix;
        }
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        // The larger of the two ratios makes the image cover the area on both axes; for example, a
        // 100x50 area and a 50x50 drawable give ratios 2 and 1, and scale 2 yields 100x100, which
        // crops 50 rows.
        float scale = Math.max(viewWidth / drawableWidth, viewHeight / drawableHeight);
        // Centres horizontally; dx is 0 or negative, because the scaled width is never less than
        // the area's width.
        float dx = (viewWidth - drawableWidth * scale) / 2f;
        // CENTER_TOP, like any other type, keeps dy at 0, so the drawable's top edge stays at the
        // area's top.
        float dy = 0f;
        if (imageView.getCropType() == CropImageView.CropType.CENTER_CENTER) {
            // Splits the overflow evenly; in the example, (50 - 100) / 2 = -25 shifts the image up
            // 25 pixels.
            dy = (viewHeight - drawableHeight * scale) / 2f;
        } else if (imageView.getCropType() == CropImageView.CropType.CENTER_BOTTOM) {
            // Shifts by the full overflow, -50 in the example, so the drawable's bottom meets the
            // area's bottom.
            dy = viewHeight - drawableHeight * scale;
        }
        matrix.setScale(scale, scale);
        // The translation comes after the scale, so it is measured in view pixels, and rounding
        // keeps the image on whole pixels.
        matrix.postTranslate(Math.round(dx), Math.round(dy));
        return matrix;
    }
}
