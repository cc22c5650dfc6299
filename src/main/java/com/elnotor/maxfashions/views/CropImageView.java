/*
 * Once it has a crop type, the view switches to matrix scaling and takes its matrix from the
 * ImageMaths that ImageMathFactory returns for it. The matrix is rebuilt when setCropType is
 * called and whenever setFrame reports new bounds, because the crop depends on the view's size.
 */
package com.elnotor.maxfashions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fills its bounds with the image and keeps the top, centre or bottom of it in
 * view, as set by setCropType. Without a crop type it behaves as a plain ImageView.
 */
public class CropImageView extends ImageView {

    public enum CropType {
        CENTER_TOP,
        CENTER_CENTER,
        CENTER_BOTTOM
    }

    /**
     * The factory gets this view while it still has no size or drawable, so the helper can only
     * read them later, inside getMatrix.
     */
    private final ImageMaths imageMaths = new ImageMathFactory().getImageMaths(this);
    private CropType cropType;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CropType getCropType() {
        return cropType;
    }

    public void setCropType(CropType cropType) {
        this.cropType = cropType;
        // This is required because computeImageMatrix does nothing unless the scale type is
        // MATRIX.
        setScaleType(ScaleType.MATRIX);
        // If this is called before layout, the size is still 0, and the matrix made now is
        // replaced when setFrame next reports a change.
        computeImageMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Only a real change of bounds triggers a recompute, so a repeated layout at the same
        // position and size costs nothing.
        if (changed) {
            computeImageMatrix();
        }
        return changed;
    }

    // A later setScaleType (other than MATRIX) takes over from the crop type.
    private void computeImageMatrix() {
        if (cropType != null && getScaleType() == ScaleType.MATRIX && getDrawable() != null) {
            // This line is reached only with a drawable, since getMatrix reads the drawable's
            // intrinsic size.
            setImageMatrix(imageMaths.getMatrix());
        }
    }
}
