/*
 * Shows one category's cover image and name, with its options as fixed-height rows in a vertical
 * list and an invisible spacer row at the end. Tapping a row sends the user on: either the host
 * home activity opens a sub-category screen, or a product list activity starts with the option's
 * id and name as extras. Half a second after the view is created, the options panel slides in from
 * the left. When that slide ends, the root becomes clickable and preferences record that the
 * category options have been shown. The category and an optional cover bitmap must be set through
 * the setters before onCreateView, because neither is kept in the fragment arguments. A circular
 * unreveal animator is also offered, sized to reach the view's farthest corner.
 */
package com.elnotor.maxfashions.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.activities.MaxProductsListActivity;
import com.elnotor.maxfashions.adpters.OptionsListAdapter;
import com.elnotor.maxfashions.managers.MaxTracker;
import com.elnotor.maxfashions.models.Category;
import com.elnotor.maxfashions.models.Option;

import java.util.Arrays;
import java.util.Collections;

public class MaxCategoryDetailFragment extends MaxBaseFragment implements OptionsListAdapter.OnOptionsClickListener {
    /**
     * Used both as the wait before the slide-in starts and as the slide's own length, so the panel
     * is fully in place about 1000 ms after the view is created.
     */
    public static final long SLIDE_DURATION_DEFAULT = 500;
    /**
     * Assigned in onAttach only when the host activity implements OnFragmentTouched; otherwise it
     * stays null.
     */
    OnFragmentTouched listener;
    OptionsListAdapter mAdapter;
    RecyclerView mOptionsRecyclerView;
    LinearLayoutManager mLayoutManager;
    LinearLayout mOptionsContainer;
    LayoutInflater mInflater;
    RelativeLayout mOptionView;
    ImageView mCoverImageView;
    TextView mCategoryNameTv;
    /**
     * Held only in this field, so when it is null onCreateView builds just the title and options
     * layout and returns early.
     */
    Category mCategory;
    /**
     * When set before onCreateView, this bitmap is shown directly and the category's image URL is
     * not loaded.
     */
    Bitmap mImage;

    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }

    /**
     * Only transition_name is read back in this class; it becomes the cover image's transition
     * name on Lollipop and above.
     */
    public static MaxCategoryDetailFragment newInstance(int cx, int cy, int color, String transitionName, Category category) {
        Bundle args = new Bundle();
        args.putInt("cx", cx);
        args.putInt("cy", cy);
        args.putInt("color", color);
        args.putString("transition_name", transitionName);
        MaxCategoryDetailFragment fragment = new MaxCategoryDetailFragment();
        fragment.setArguments(args);
        fragment.setCategory(category);
        return fragment;
    }

    /**
     * Without arguments, the cover image gets no transition name.
     */
    public static MaxCategoryDetailFragment newInstance(Category category) {
        MaxCategoryDetailFragment fragment = new MaxCategoryDetailFragment();
        fragment.setCategory(category);
        return fragment;
    }

    /**
     * Creates the adapter and attaches it to the recycler on the first call only; later calls just
     * hand it the current option list. Both mCategory and mOptionsRecyclerView must already be
     * set, which onCreateView does only when a category exists.
     */
    private void refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = new OptionsListAdapter(getActivity(), this);
            mOptionsRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.setOptions(mCategory.getOptions());
        mAdapter.notifyDataSetChanged();
    }

    public void setImage(Bitmap image) {
        mImage = image;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Handler posts to the main thread, and the slide itself uses no extra delay, so
        // motion runs from 500 ms to 1000 ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The slide starts at minus the panel's width, so if the width were still 0 the
                // panel would appear in place without moving.
                showSideOptions(true, SLIDE_DURATION_DEFAULT, 0);
            }
        }, SLIDE_DURATION_DEFAULT);
        // mCoverImageView is null when onCreateView returned early for a missing category, hence
        // the check.
        if (getActivity() != null && mCoverImageView != null && MaxUtils.isTablet(getActivity())) {
            mCoverImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    @Override
    @SuppressLint("NewApi")
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_category_detail, container, false);
        // Returning true consumes every touch that reaches the root, so touches are not passed on
        // to views lying behind this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mOptionView = (RelativeLayout) mView.findViewById(R.id.optionsLayout);
        mInflater = inflater;
        mCategoryNameTv = (TextView) mView.findViewById(R.id.optionTitleTv);
        // In this early return the recycler, search field, options container and cover stay null,
        // and later code that uses them has to allow for that.
        if (mCategory == null) {
            return mView;
        }
        mCategoryNameTv.setText(mCategory.getName());
        mOptionsRecyclerView = (RecyclerView) mView.findViewById(R.id.optionsRecyclerView);
        mOptionsRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mOptionsRecyclerView.setLayoutManager(mLayoutManager);
        mSearchEt = ((EditText) mView.findViewById(R.id.searchStoreEt));
        mOptionsContainer = (LinearLayout) mView.findViewById(R.id.optionsContainerLayout);
        mCoverImageView = (ImageView) mView.findViewById(R.id.categoryCoverIv);
        // setTransitionName needs API 21, which is why the method suppresses the NewApi lint
        // check.
        if (MaxUtils.isLollipopOrAbove() && getArguments() != null && getArguments().getString("transition_name") != null) {
            mCoverImageView.setTransitionName(getArguments().getString("transition_name"));
        }
        if (mImage != null) {
            mCoverImageView.setImageBitmap(mImage);
        } else {
            MaxViewUtils.setImageUrlForImageView(mCoverImageView, mCategory.getImage(), true, 0);
        }
        // Setting a click listener makes the root clickable even though the handler does nothing.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        populateOptions();
        MaxTracker.sendAction(getString(R.string.category), mCategory.getName(), "");
        return mView;
    }

    private void populateOptions() {
        if (mCategory == null) {
            return;
        }
        // Each row's position is stored as its tag, so the third row carries 2 and its click reads
        // getOptions().get(2).
        int i = 0;
        for (final Option option : mCategory.getOptions()) {
            View view = mInflater.inflate(R.layout.option_item, mOptionsContainer, false);
            // getDimension returns pixels as a float, and the cast drops the fraction.
            int height = (int) getResources().getDimension(R.dimen.option_item_height);
            TextView textView = (TextView) view.findViewById(R.id.optionNameTv);
            textView.setText(option.getName());
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option is looked up again by tag from the category's current list, not
                    // taken from the loop variable.
                    Option option = mCategory.getOptions().get((Integer) v.getTag());
                    MaxTracker.sendAction(getString(R.string.category), option.getName(), "");
                    // A non-direct option casts the host to MaxHomeActivity, so any other host
                    // would throw here; a direct option opens the product list.
                    if (!option.isDirectList()) {
                        ((MaxHomeActivity) getActivity()).navigateToSubCategoryActivity(option);
                    } else {
                        Intent intent = new Intent(getActivity(), MaxProductsListActivity.class);
                        intent.putExtra(MaxProductsListActivity.SUBCATEGORY_ID, option.getId());
                        intent.putExtra(MaxProductsListActivity.SUBCATEGORY_NAME_KEY, option.getName());
                        startActivity(intent);
                    }
                }
            });
            LinearLayout.LayoutParams lpOuter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            mOptionsContainer.addView(view, lpOuter);
            i++;
        }
        // Invisible trailing row used as a spacer
        View view = mInflater.inflate(R.layout.option_item, mOptionsContainer, false);
        LinearLayout ll = ((LinearLayout) view.findViewById(R.id.optionSeparator));

        ll.setVisibility(View.INVISIBLE);
        int height = (int) getResources().getDimension(R.dimen.option_item_height);
        TextView textView = (TextView) view.findViewById(R.id.optionNameTv);
        textView.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams lpOuter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mOptionsContainer.addView(view, lpOuter);
    }

    /**
     * Makes the panel visible and animates its x from minus its width to 0. The end listener runs
     * only while the fragment is attached, because saving the preference needs the activity as
     * context. A cancel only restores the root's clickable state.
     */
    private void showSideOptions(boolean animate, long duration, long delay) {
        hideKeyBoard(mSearchEt);
        mOptionView.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(mOptionView, "x", -mOptionView.getWidth(), 0);
        oa.setDuration(duration);
        oa.setStartDelay(delay);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (getActivity() != null) {
                    mView.setClickable(true);
                    PreferenceUtils.setCategoryOptionShown(getActivity(), true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mView.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.start();
    }

    /**
     * Only hides the keyboard; it does not move or hide the panel.
     */
    public void hideSideOptions(boolean animate, long duration, long delay) {
        hideKeyBoard(mSearchEt);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentTouched) {
            listener = (OnFragmentTouched) activity;
        }
    }

    /**
     * Shrinks a circle centred on (x, y), in view coordinates, from the enclosing radius down to 0
     * over 1000 ms, speeding up as it goes. The caller must start the animator, and getView() must
     * not be null.
     */
    @SuppressLint("NewApi")
    public Animator prepareUnrevealAnimator(float x, float y) {
        int finalRadius = getEnclosingCircleRadius(getView(), (int) x, (int) y);
        Animator anim =
                ViewAnimationUtils.createCircularReveal(getView(), (int) x, (int) y, finalRadius, 0);
        anim.setInterpolator(new AccelerateInterpolator(2.0f));
        anim.setDuration(1000);
        return anim;
    }

    /**
     * Adding left and top and then subtracting them again leaves the distances from (centerX,
     * centerY) to the corners in local coordinates. Example: for a 100x200 view centred at (30,
     * 50), the corner distances are 58, 86, 152 and 165, so the radius is 165.
     */
    private int getEnclosingCircleRadius(View v, int centerX, int centerY) {
        int realCenterX = centerX + v.getLeft();
        int realCenterY = centerY + v.getTop();
        int distanceTopLeft = (int) Math.hypot(realCenterX - v.getLeft(), realCenterY - v.getTop());
        int distanceTopRight = (int) Math.hypot(v.getRight() - realCenterX, realCenterY - v.getTop());
        int distanceBottomLeft = (int) Math.hypot(realCenterX - v.getLeft(), v.getBottom() - realCenterY);
        int distanceBottomRight = (int) Math.hypot(v.getRight() - realCenterX, v.getBottom() - realCenterY);
        Integer[] distances = new Integer[]{distanceTopLeft, distanceTopRight, distanceBottomLeft, distanceBottomRight};
        return Collections.max(Arrays.asList(distances));
    }

    /**
     * Called by the options adapter; any option chosen there goes to the sub-category screen,
     * whatever its direct-list flag.
     */
    @Override
    public void onOptionSelected(Option option) {
        ((MaxHomeActivity) getActivity()).navigateToSubCategoryActivity(option);
    }

    /**
     * Without a category (e.g. recreated by the system) the search spans all categories, as in
     * the base.
     */
    @Override
    protected int getCatId() {
        return mCategory != null ? mCategory.getId() : super.getCatId();
    }

    /**
     * Host activities that implement this are picked up in onAttach.
     */
    public interface OnFragmentTouched {
        void onFragmentTouched(Fragment fragment, float x, float y);
    }
}
