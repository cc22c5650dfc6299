/*
 * Shows one image loaded from a URL, with an optional background color while it loads, and reports
 * taps and load completion to listeners. newInstance puts the URL and position in the arguments
 * bundle, while the listeners and the hex color are set as plain fields. onCreate reads the
 * arguments back and onCreateView builds the ImageView and its click handling. onActivityCreated
 * then starts the load through MaxViewUtils. When loading completes, the image fades in, the
 * background turns white and the load listener receives the bitmap.
 */
package com.elnotor.maxfashions.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MaxImageDetailFragment extends Fragment {

    /**
     * Argument keys written by both factories and read back in onCreate.
     */
    private static final String IMAGE_URL_EXTRA = "image_url";
    private static final String IMAGE_POS_EXTRA = "image_position";

    private String mImageUrl;
    private String hexColor;

    private OnImageClickListener mOnImageClickListener;
    private OnImageLoadListener mImageLoadListener;
    private ImageView mImageView;

    private int mImagePosition;

    public interface OnImageClickListener {
        void onImageClicked(int position, ImageView imageView);
    }

    public interface OnImageLoadListener
    {
        void onImageLoaded(Bitmap bitmap, String uri);
    }

    /**
     * In this variant there is no color and no load listener, so the background is left as
     * inflated and load completion notifies no one.
     */
    public static MaxImageDetailFragment newInstance(String imageUrl, int position, OnImageClickListener listener)
    {
        final MaxImageDetailFragment f = new MaxImageDetailFragment();
        f.setmOnImageClickListener(listener);

        final Bundle args = new Bundle();
        args.putString(IMAGE_URL_EXTRA, imageUrl);
        args.putInt(IMAGE_POS_EXTRA, position);
        f.setArguments(args);

        return f;
    }

    public static MaxImageDetailFragment newInstance(String imageUrl, String hexColor, int position,
                                                     OnImageClickListener listener, OnImageLoadListener loadListener) {
        final MaxImageDetailFragment f = new MaxImageDetailFragment();
        f.setmOnImageClickListener(listener);

        final Bundle args = new Bundle();
        args.putString(IMAGE_URL_EXTRA, imageUrl);
        args.putInt(IMAGE_POS_EXTRA, position);
        f.setHexColor(hexColor);
        f.setArguments(args);
        f.setImageLoadListener(loadListener);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the URL is null and the position is 0.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_URL_EXTRA) : null;
        mImagePosition = getArguments() != null ? getArguments().getInt(IMAGE_POS_EXTRA) : 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail, container, false);
        mImageView = (ImageView) v.findViewById(R.id.detailedImageView);
        // The position is kept as the view tag and read back as an Integer in the click handler.
        mImageView.setTag(mImagePosition);

        // A null or blank color skips tinting. The output of MaxViewUtils.hexColor goes to
        // Color.parseColor, and any exception from a bad string is swallowed, leaving the inflated
        // background.
        if(hexColor != null && hexColor.trim().length() > 0)
        {
            try {
                mImageView.setBackgroundColor(Color.parseColor(MaxViewUtils.hexColor(hexColor)));
            } catch (Exception e) {

            }
        }

        mImageView.setClickable(true);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (mOnImageClickListener != null) {
                    // A tap before any drawable is set is ignored, so the listener only hears
                    // about pages that show an image.
                    if(((BitmapDrawable)((ImageView) v).getDrawable()) != null) {
                        mOnImageClickListener.onImageClicked((Integer) mImageView.getTag(), (ImageView) v);
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The load starts here, after the view has been created and mImageView assigned.
        MaxViewUtils.setImageUrlForImageView(mImageView, mImageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                // The callback can arrive after the fragment has detached. A null activity then
                // skips the animation, the color change and the listener, since getResources needs
                // an attached fragment.
                if (getActivity() != null) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.image_fade_in);
                    view.setAnimation(anim);
                    anim.start();
                    // White replaces the hex background that was shown while loading.
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                    if (mImageLoadListener != null)
                        mImageLoadListener.onImageLoaded(loadedImage, imageUri);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {

            }
        });


    }

    public void setmOnImageClickListener(OnImageClickListener mOnImageClickListener) {
        this.mOnImageClickListener = mOnImageClickListener;
    }

    public OnImageLoadListener getImageLoadListener() {
        return mImageLoadListener;
    }

    public void setImageLoadListener(OnImageLoadListener mImageLoadListener) {
        this.mImageLoadListener = mImageLoadListener;
    }

    public String getHexColor() {
        return hexColor;
    }

    /**
     * hexColor is read only in onCreateView, so a color set after the view is built has no effect
     * until the view is created again.
     */
    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }
}
