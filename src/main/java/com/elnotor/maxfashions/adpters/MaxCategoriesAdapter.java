/*
 * Shows a list of categories in a RecyclerView, each row with a name and a remotely loaded image,
 * and reports row clicks to a listener together with the row's image view for a transition.
 * Binding colours the row, starts the image load, names the image view's transition after its
 * position, and slides the row in from below or above. The direction depends on whether the
 * position is greater than the one bound before it. When an image finishes loading, the vertical
 * translation of its image matrix is stored in mImageTranslateArray after a short delay, but only
 * while that position's slot still holds 0. setCategories resizes that array to match the new
 * list.
 */
package com.elnotor.maxfashions.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.Category;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MaxCategoriesAdapter extends RecyclerView.Adapter<MaxCategoriesAdapter.ViewHolder> {

    /**
     * Holds one slot per position: the image matrix's vertical translation, where 0 means not yet
     * recorded. Keeps 20 slots only while no list has been given.
     */
    public int[] mImageTranslateArray = new int[20];
    String[] imagesArray = new String[6];
    private ArrayList<Category> mCategories;
    private CategoryAdapterListener mListener;
    private Context mContext;
    int pixel;
    int x;
    int y;
    /**
     * Holds the position bound most recently, starting at 0. onBindViewHolder compares the next
     * position against it to pick the slide direction.
     */
    int positionAnimationShown;

    public MaxCategoriesAdapter(Context context, ArrayList<Category> categories, CategoryAdapterListener listener) {

        mContext = context;
        mListener = listener;
        mCategories = categories;

        if (categories != null) {
            // The slot array is sized to the list, here and again in setCategories, so bound
            // positions stay below its size.
            mImageTranslateArray = new int[categories.size()];
        }

        imagesArray[0] = "https://s-media-cache-ak0.pinimg.com/736x/ec/1a/e3/ec1ae34943873ea1f16671c385725ad5.jpg";
        imagesArray[1] = "http://www.fordress.net/img/Black-dress-ivory-ring-400-1156957818.jpg";
        imagesArray[2] = "http://cdn.sheknows.com/articles/2014/01/editor/Colbie-Caillat-grammys-dress.jpg";
        imagesArray[3] = "http://images2.chictopia.com/photos/exampleuser/6582819521/lime-green-depaige-manila-dress_400.jpg";
        imagesArray[4] = "http://www.bridebox.com/blog/wp-content/uploads/2014/08/beaded-wedding-dress.jpg";
        imagesArray[5] = "http://img.alibaba.com/wsphoto/v0/368165562/PC065-2011-sexy-one-sleeve-beaded-party-dress-prom-dress-cocktail-dress-party-dresses-customize-online.jpg";

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        ViewHolder vh = new ViewHolder(v);

        // This listener does nothing, because onBindViewHolder replaces it with the one set on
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        final Category category = mCategories.get(position);

        holder.mImageView.setTag(position);
        holder.mTextView.setText(category.getName());

        // A category with id 1 gets a red background and white text, and every other category gets
        // white with the primary text colour. Both branches set both colours because a recycled
        // row keeps whatever its previous bind applied.
        if (category.getId() == 1) {
            holder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_prime));
        }

        holder.itemView.setTag(position);
        // The image view's tag carries the position into the load callback, which reads it back
        // from the view it is given.
        holder.mImageView.setTag(position);

        String imageName = category.getImage();
        MaxViewUtils.setImageUrlForImageView(holder.mImageView, imageName, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason reason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.image_fade_in);
                view.setAnimation(anim);
                anim.start();


                // The position is read from the tag rather than captured from the bind, so it
                // names the position the view was last bound to.
                final int position = (int) view.getTag();

                // Zero marks an unrecorded slot. A position whose measured translation is itself 0
                // is therefore measured again on its next load.
                if (mImageTranslateArray[position] == 0) {

                    // Record the image's initial vertical translation once the layout has settled
                    Handler handler = new Handler();
                    // The 50 ms delay lets layout apply the image matrix before it is read. new
                    // Handler() binds to the calling thread's Looper, so that thread must have
                    // one.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            // Matrix.getValues fills nine floats in row-major order. MTRANS_Y is
                            // the vertical offset in pixels, and the int cast truncates it toward
                            // zero, so -37.6 becomes -37.
                            float[] values = new float[9];
                            Matrix m = ((ImageView) view).getImageMatrix();
                            m.getValues(values);

                            int y = (int) values[Matrix.MTRANS_Y];

                            mImageTranslateArray[position] = y;


                            MaxUtils.log("initialPosition" + position, "" + y);
                        }
                    }, 50);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Each position gets a distinct name such as categoryTransition3, so a transition can
        // match this exact image. setTransitionName exists only from Lollipop, hence the version
        // check and the NewApi suppression.
        String transitionName = "categoryTransition" + position;
        if (MaxUtils.isLollipopOrAbove()) {
            holder.mImageView.setTransitionName(transitionName);
        }

        // Set on every bind, this listener reads the position from the row's tag and passes the
        // row view, its image view, that position, the fields pixel, x and y, and the category at
        // that position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, (ImageView) v.findViewById(R.id.image), (Integer) v.getTag(), pixel, x, y, mCategories.get((Integer) v.getTag()));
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


        // Scrolling down binds increasing positions, so the row rises from 1/1.2 of its height
        // below over 500 ms. Otherwise, including a rebind of the same position, it drops from
        // half its height above over 200 ms. A 240-pixel row starts at 200 or at -120, and a row
        // not yet laid out has height 0 and does not move.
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

        // Stored after the direction is chosen, so the next bind compares against this position.
        positionAnimationShown = position;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return mCategories != null ? mCategories.size() : 0;
    }

    public ArrayList<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(ArrayList<Category> mCategories) {
        // The reference is replaced and the slots are sized to it again, to be recorded anew. The
        // caller must notify the adapter.
        this.mCategories = mCategories;
        // With a null list the previous slot array stays in place.
        if (mCategories != null) {
            mImageTranslateArray = new int[mCategories.size()];
        }

    }

    // Provide a reference to the views for each data item
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView;
        public RelativeLayout mContentView;


        public ViewHolder(View v) {
            super(v);
            mImageView = (ImageView) v.findViewById(R.id.image);
            mTextView = (TextView) v.findViewById(R.id.categoryNameTv);
            mContentView = (RelativeLayout) v.findViewById(R.id.contentView);
        }
    }

    /**
     * Receives the row view, its image view for a shared-element transition, the adapter position,
     * three int values and the clicked category.
     */
    public interface CategoryAdapterListener {
        void onItemClick(View view, ImageView currentImageView, int position, int pixel, int x, int y, Category category);
    }
}
