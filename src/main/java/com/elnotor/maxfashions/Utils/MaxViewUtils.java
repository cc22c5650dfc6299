/*
 * Helpers for screen size, image loading and camera photos. Screen size comes from
 * MaxApplication's static context, and it feeds the image width requested from the server. Image
 * URLs go to the shared ImageLoader with options built from the cache and corner-radius flags. A
 * camera photo is handled in three steps: getCameraImageRotation reads its EXIF angle, decodeImage
 * loads it scaled down, and rotateCameraImage turns the decoded bitmap by that angle.
 */
package com.elnotor.maxfashions.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.elnotor.maxfashions.MaxApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

public class MaxViewUtils {

    /**
     * Halving stops once half the longer side would fall below this value.
     */
    private static final int MAX_DECODED_IMAGE_SIZE = 1024;

    public static int getWidth() {
        return MaxApplication.applicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight() {
        return MaxApplication.applicationContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Image width to ask the server for: a third of the screen for grid thumbnails, else the screen.
     */
    public static int getApiWidth(boolean isThumb) {
        // For example, a 1080 px wide screen asks for 360 px thumbnails and 1080 px full images.
        return isThumb ? getWidth() / 3 : getWidth();
    }

    /**
     * The server sends colours with or without the leading '#'; Color.parseColor needs it.
     */
    public static String hexColor(String color) {
        // Trims first, so " ff0000" becomes "#ff0000" and "#ff0000" is returned unchanged.
        color = color.trim();
        return color.startsWith("#") ? color : "#" + color;
    }

    public static void setImageUrlForImageView(ImageView imageView, String url, ImageLoadingListener listener) {
        // This variant always caches and never rounds the corners. The listener receives the
        // loading callbacks.
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayOptions(true, 0), listener);
    }

    /**
     * cache keeps the image in memory and on disk; a cornerRadius above 0 rounds the corners (px).
     */
    public static void setImageUrlForImageView(ImageView imageView, String url, boolean cache, int cornerRadius) {
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayOptions(cache, cornerRadius));
    }

    private static DisplayImageOptions getDisplayOptions(boolean cache, int cornerRadius) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache);
        // A radius of 0 or less keeps the default displayer, which gives square corners.
        if (cornerRadius > 0) {
            builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        }
        return builder.build();
    }

    /**
     * Degrees the photo at path must turn to stand upright, from its EXIF orientation.
     */
    public static int getCameraImageRotation(String path) {
        try {
            // A photo without an orientation tag reads as normal, which gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored and other orientations are treated as upright.
                    return 0;
            }
        } catch (IOException e) {
            // A file whose EXIF data can't be read is treated as upright.
            return 0;
        }
    }

    /**
     * Decodes the file scaled down by a power of two, so its longer side stays under 2048 px.
     */
    public static Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For example, a 4000x3000 photo gives 4000/2 = 2000, which is 1024 or more, so the sample
        // size becomes 2. Then 4000/4 = 1000 is below 1024, so the loop stops and the photo
        // decodes at 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_DECODED_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The second pass decodes the pixels at the sample size chosen above.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateCameraImage(int rotation, Bitmap bitmap) {
        if (rotation == 0) {
            // A zero rotation returns the same bitmap object and makes no copy.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // Builds a new rotated bitmap from the whole source, with filtering for smooth edges.
        // Angles of 90 and 270 swap width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
