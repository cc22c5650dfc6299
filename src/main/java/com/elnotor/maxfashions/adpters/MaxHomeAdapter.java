/*
 * Feeds a home-screen RecyclerView whose rows all use the category layout. Position 0 shows a
 * banner image with a play icon, position 1 shows a "get inspired" item with a localised title,
 * and each later position shows the category at that position minus two. onBindViewHolder picks
 * the image and text by position, starts the image load, and chooses the crop anchor when the load
 * completes. The click listener maps the same positions to banner, inspiration or category
 * callbacks. Rows slide in from below or above depending on whether the position passed the one
 * bound before, which positionAnimationShown tracks.
 */
package com.elnotor.maxfashions.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.Banner;
import com.elnotor.maxfashions.models.Category;
import com.elnotor.maxfashions.models.GetInspiredItem;
import com.elnotor.maxfashions.views.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MaxHomeAdapter extends RecyclerView.Adapter<MaxHomeAdapter.ViewHolder> {

    private ArrayList<Category> mCategories;
    private HomeAdapterListener mListener;
    private GetInspiredItem mGetInspiredItem;
    private Context mContext;
    int pixel;
    int x;
    int y;
    int positionAnimationShown;
    // The banner and the "get inspired" item come before the categories
    private int category_begin_offset = 2;

    private Banner mBanner;

    /**
     * The banner and the inspiration item may be null. Their rows still appear, with no image
     * name, and the banner row also has no text.
     */
    public MaxHomeAdapter(Context context, ArrayList<Category> categories, GetInspiredItem getInspiredItem, Banner banner, HomeAdapterListener listener) {

        mContext = context;
        mListener = listener;
        mCategories = categories;
        mGetInspiredItem = getInspiredItem;

        mBanner = banner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // This does nothing, because onBindViewHolder replaces it with the listener set on
        // itemView.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (holder == null) {
            return;
        }

        // Without a context neither the title string nor the animation interpolator can be loaded,
        // so the row is left as it was.
        if (mContext == null) {
            return;
        }

        // Both start empty, so a missing banner, item or category gives blank text and no image
        // name instead of values left over from a recycled row.
        String imageName = "";
        String name = "";
        if (position == 0) {

            if( mBanner != null ) {
                String youTubeUrl = mBanner.getVideoUrl();
                String backGroundImage = mBanner.getVideoImage();
                imageName = mBanner.getImage();

                // The video still replaces the banner image only when a video address exists and
                // the still is not blank. A banner with a video address but a whitespace-only
                // still keeps getImage().
                if (youTubeUrl != null && backGroundImage != null && backGroundImage.trim().length() > 0) {
                    imageName = backGroundImage;
                }
            }
        } else if (position == 1) {

            if (mGetInspiredItem != null) {
                imageName = mGetInspiredItem.getLandingimage();
            }
            name = mContext.getString(R.string.get_inspired_title);
        } else {

            // Position 2 maps to category index 0, and position 5 maps to index 3.
            final Category category = mCategories.get(position - category_begin_offset);
            if (category != null) {
                imageName = category.getImage();
                name = category.getName();
            }
        }

        holder.mImageView.setTag(position);
        holder.mTextView.setText(name);

        // The play icon is hidden first and shown again only for the banner row, since a recycled
        // row may have been the banner before.
        holder.mPlayIconIv.setVisibility(View.INVISIBLE);

        // For the banner row both text views end up hidden and the play icon shows. name is still
        // empty at position 0, so the video title text is cleared.
        if (position == 0) {
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mImageView.setClickable(false);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mPlayIconIv.setVisibility(View.VISIBLE);
            holder.mVideoTitleTv.setVisibility(View.INVISIBLE);
            holder.mTextView.setVisibility(View.INVISIBLE);
            holder.mVideoTitleTv.setText(name);
        } else {
            holder.mTextView.setVisibility(View.VISIBLE);
            holder.mImageView.setClickable(false);
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mVideoTitleTv.setVisibility(View.INVISIBLE);
            holder.mTextView.setVisibility(View.VISIBLE);

        }

        holder.itemView.setTag(position);
        holder.mImageView.setTag(position);

        MaxViewUtils.setImageUrlForImageView(holder.mImageView, imageName, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            // A failed load still gets the top crop anchor.
            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason reason) {
                ((CropImageView) view).setCropType(CropImageView.CropType.CENTER_TOP);
            }

            @Override
            public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {


                // The position comes back from the image view's tag, which was set above as an
                // Integer and is parsed here from its string form.
                final int position = Integer.parseInt(view.getTag().toString());

                // The banner, the inspiration row and any category without a recognised
                // imagePosition crop from the top. "Center" and "Bottom" are matched ignoring case
                // and surrounding spaces, so " bottom " gives CENTER_BOTTOM.
                CropImageView.CropType cropType = CropImageView.CropType.CENTER_TOP;
                if (position >= category_begin_offset) {
                    final Category category = mCategories.get(position - category_begin_offset);
                    if (category != null) {
                        if (category.getImagePosition() != null && category.getImagePosition().trim().length() > 0) {
                            if (category.getImagePosition().trim().equalsIgnoreCase("Center")) {
                                cropType = CropImageView.CropType.CENTER_CENTER;
                            } else if (category.getImagePosition().trim().equalsIgnoreCase("Bottom")) {
                                cropType = CropImageView.CropType.CENTER_BOTTOM;
                            }
                        }
                    }
                }

                ((CropImageView) view).setCropType(cropType);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Each position gets its own name, and setTransitionName needs Lollipop, hence the check
        // and the NewApi suppression.
        String transitionName = "categoryTransition" + position;
        if (MaxUtils.isLollipopOrAbove()) {
            holder.mImageView.setTransitionName(transitionName);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clicks are dropped when no listener was given. The banner and inspiration
                // branches use the position captured at bind. Category rows read the position from
                // the tag and subtract the offset, so tag 4 gives category index 2.
                if(mListener != null) {
                    if( position == 0 ) {
                        mListener.onBannerClick();
                    } else if( position == 1 ) {
                        mListener.onGetInspiredClick(mGetInspiredItem);
                    } else {
                        mListener.onItemClick(v, (ImageView) v.findViewById(R.id.image), (Integer) v.getTag(), pixel, x, y, mCategories.get((Integer) v.getTag() - category_begin_offset));
                    }
                }
            }
        });


        // Returning false leaves the touch unconsumed, so the event continues through normal
        // handling and can still become a row click.
        holder.mImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        // Above the last bound position the row rises from 1/1.2 of its height over 500 ms, and
        // otherwise it drops from half its height over 200 ms. A 300-pixel row starts 250 pixels
        // below or 150 above.
        if (positionAnimationShown < position) {

            TranslateAnimation animation = new TranslateAnimation(0, 0, holder.mContentView.getHeight() / 1.2f, 0);
            animation.setDuration(500);
            animation.setFillAfter(false);
            animation.setInterpolator(mContext, android.R.anim.decelerate_interpolator);
            holder.mContentView.startAnimation(animation);

        } else {

            TranslateAnimation animation = new TranslateAnimation(0, 0, -(holder.mContentView.getHeight() / 2), 0);
            animation.setDuration(200);
            animation.setFillAfter(false);
            animation.setInterpolator(mContext, android.R.anim.decelerate_interpolator);
            holder.mContentView.startAnimation(animation);
        }
        positionAnimationShown = position;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The two leading rows are added to the category count, so 5 categories give 7 rows. A
        // null list gives no rows at all, banner included.
        return mCategories != null ? mCategories.size() + category_begin_offset : 0;
    }

    public ArrayList<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(ArrayList<Category> mCategories) {
        // Only the reference changes, so the caller must notify the adapter for the rows to be
        // rebound.
        this.mCategories = mCategories;

    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public TextView mVideoTitleTv;
        public ImageView mPlayIconIv;
        public RelativeLayout mContentView;

        public ViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.image);
            mTextView = (TextView) v.findViewById(R.id.categoryNameTv);
            mContentView = (RelativeLayout) v.findViewById(R.id.contentView);
            mPlayIconIv = (ImageView) v.findViewById(R.id.playButtonIv);
            mVideoTitleTv = (TextView) v.findViewById(R.id.videoNameTv);
        }
    }

    /**
     * Implementers receive onBannerClick for position 0, onGetInspiredClick with the item for
     * position 1, and onItemClick for categories. In onItemClick the position is the adapter
     * position, including the two leading rows.
     */
    public interface HomeAdapterListener {
        void onItemClick(View view, ImageView currentImageView, int position, int pixel, int x, int y, Category category);

        void onGetInspiredClick();
        void onGetInspiredClick(GetInspiredItem inspiredItem);
        void onBannerClick();
    }
}
