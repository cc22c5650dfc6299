/*
 * Shows a list of SubCategory items in a ParallaxRecyclerView and shifts each row's image a little
 * on every scroll callback to give a parallax effect. The host sets the list and the top-crop flag
 * through the setters before the view is created, because initView copies both into a new
 * MaxSubCategoriesAdapter only at that point. Row clicks come back through the adapter listener
 * and go on to the hosting MaxSubCategoryActivity, which also supplies the category id.
 */
package com.elnotor.maxfashions.fragments;

import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxSubCategoryActivity;
import com.elnotor.maxfashions.adpters.MaxSubCategoriesAdapter;
import com.elnotor.maxfashions.models.SubCategory;
import com.elnotor.maxfashions.views.ParallaxRecyclerView;

import java.util.ArrayList;

public class MaxSubCategoriesFragment extends MaxBaseFragment implements
        MaxSubCategoriesAdapter.SubCategoryAdapterListener {
    /**
     * setSubCategories only assigns this field, so calling it after the view exists does not
     * rebuild the adapter.
     */
    private ArrayList<SubCategory> subCategories;
    private ParallaxRecyclerView mRecyclerView;
    private MaxSubCategoriesAdapter mAdapter;
    /**
     * Copied into the adapter only in setSubcategoriesToView, so it must be set before
     * onCreateView runs.
     */
    private boolean mTopCrop;
    private RecyclerView.LayoutManager mLayoutManager;

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * The framework recreates fragments through this empty public constructor, so data arrives
     * through the setters instead.
     */
    public MaxSubCategoriesFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_subcategories, container, false);
        // A clickable root consumes touches, so taps on empty space do not fall through to views
        // stacked beneath this fragment.
        mView.setClickable(true);

        initView();

        return mView;
    }

    private void initView() {
        mRecyclerView = (ParallaxRecyclerView) mView.findViewById(R.id.subCategoryRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter is built here, after the layout manager is set, and it reads subCategories
        // as it stands at this moment.
        setSubcategoriesToView();
        mRecyclerView.setOnDetectScrollListener(new ParallaxRecyclerView.OnDetectScrollListener() {

            // Holds whichever row's image matrix is being adjusted and is reassigned on every loop
            // pass.
            Matrix imageMatrix;

            @Override
            public void onUpScrolling(float dY, boolean isParallaxEnabled) {
                if (isParallaxEnabled) {
                    //Parallax
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    int visible = last - first + 1;
                    // getChildAt takes a child index, not an adapter position
                    for (int idx = 0; idx < visible; idx++) {


                        float values[] = new float[9];

                        ImageView imageView = ((MaxSubCategoriesAdapter.ViewHolder) mRecyclerView
                                .getChildViewHolder(layoutManager.getChildAt(idx))).mImageView;
                        View itemView = ((MaxSubCategoriesAdapter.ViewHolder) mRecyclerView
                                .getChildViewHolder(layoutManager.getChildAt(idx))).itemView;

                        // The integer tag on the image view is the row's adapter position, and the
                        // cast fails if the tag is not an Integer.
                        int position = (int) imageView.getTag();

                        imageMatrix = imageView.getImageMatrix();
                        imageMatrix.getValues(values);
                        int imageTranslation = (int) values[Matrix.MTRANS_Y];

                        // Scrolling up moves a shifted-up image down by a fixed 0.5 px per
                        // callback, whatever dY is, until its Y offset reaches about zero. An
                        // offset of -0.4 truncates to 0 and stops the moves.
                        if (imageTranslation < 0) {
                            imageMatrix.postTranslate(0, 0.5f);
                            imageView.setImageMatrix(imageMatrix);
                            imageView.invalidate();
                        }
                    }
                }

            }

            @Override
            public void onDownScrolling(float dY, boolean isParallaxEnabled) {
                if (isParallaxEnabled) {
                    //Parallax
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    int visible = last - first + 1;

                    // getChildAt takes a child index, not an adapter position
                    for (int idx = 0; idx < visible; idx++) {

                        float values[] = new float[9];

                        ImageView imageView = ((MaxSubCategoriesAdapter.ViewHolder) mRecyclerView
                                .getChildViewHolder(layoutManager.getChildAt(idx))).mImageView;

                        int position = (int) imageView.getTag();

                        View itemView = ((MaxSubCategoriesAdapter.ViewHolder) mRecyclerView
                                .getChildViewHolder(layoutManager.getChildAt(idx))).itemView;

                        imageMatrix = imageView.getImageMatrix();

                        imageMatrix.getValues(values);
                        int imageTranslation = (int) values[Matrix.MTRANS_Y];

                        // Scrolling down moves the image up by 0.5 px per callback while its
                        // truncated Y offset stays above twice the adapter's value for this
                        // position. With -40 stored, -79.6 truncates to -79 and moves to -80.1,
                        // which truncates to -80 and stops further moves.
                        if (imageTranslation > mAdapter.mImageTranslateArray[position] * 2) {
                            imageMatrix.postTranslate(0, -0.5f);
                            imageView.setImageMatrix(imageMatrix);
                            imageView.invalidate();
                        }
                    }
                }


            }

            @Override
            public void onScrollStateChanged(int newState) {
            }
        });

    }


    @Override
    public void onResume() {
        // Runs on every resume, including a return from the back stack, so updateTitle(null) is
        // applied again each time this list shows.
        super.onResume();
        ((MaxBaseActivity) getActivity()).updateTitle(null);
    }

    private void setSubcategoriesToView() {
        mAdapter = new MaxSubCategoriesAdapter(getActivity(), this, subCategories);
        mAdapter.setmTopCrop(mTopCrop);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Passes the tapped row and its title view to the host; the cast requires a
     * MaxSubCategoryActivity host.
     */
    @Override
    public void onItemClick(SubCategory subCategory, TextView title) {
        ((MaxSubCategoryActivity) getActivity()).onSubCategorySelected(subCategory, title);
    }

    @Override
    protected int getCatId() {
        // The category id comes from the host activity's current option, so this works only while
        // attached to a MaxSubCategoryActivity.
        return ((MaxSubCategoryActivity) getActivity()).getOption().getId();
    }

    public boolean ismTopCrop() {
        return mTopCrop;
    }

    public void setmTopCrop(boolean mTopCrop) {
        this.mTopCrop = mTopCrop;
    }
}
