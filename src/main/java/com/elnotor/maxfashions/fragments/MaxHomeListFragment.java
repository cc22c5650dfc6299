/*
 * Shows the home list of categories, together with one inspiration item and a banner, in a
 * parallax RecyclerView with pull-to-refresh. The data is pushed in from outside through the
 * setters and applied with refreshAdapter; the fragment does not fetch anything itself. A
 * pull-to-refresh asks MaxHomeActivity to fetch the categories again. Clicks reported by
 * MaxHomeAdapter either go to the host activity for category details or start activities for the
 * banner video and the inspiration screens.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.activities.MaxBeInspiredDetailActivity;
import com.elnotor.maxfashions.activities.MaxBeInspiredNewActivity;
import com.elnotor.maxfashions.activities.MaxFullScreenActivity;
import com.elnotor.maxfashions.activities.MaxHomeActivity;
import com.elnotor.maxfashions.adpters.MaxHomeAdapter;
import com.elnotor.maxfashions.models.Banner;
import com.elnotor.maxfashions.models.Category;
import com.elnotor.maxfashions.models.GetInspiredItem;
import com.elnotor.maxfashions.views.ParallaxRecyclerView;

import java.util.ArrayList;

public class MaxHomeListFragment extends MaxBaseFragment implements MaxHomeAdapter.HomeAdapterListener {

    private ArrayList<Category> mCategories;
    private ArrayList<GetInspiredItem> mGetInspiredItems;
    private Banner mBanner;
    private ParallaxRecyclerView mRecyclerView;
    private MaxHomeAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    boolean mHideActionBarWhenScrollStops;

    public MaxHomeListFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_home_list, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            // The spinner started by this gesture is cleared only in refreshAdapter. It keeps
            // spinning until new data is pushed in and refreshAdapter runs with the view in place.
            @Override
            public void onRefresh() {
                ((MaxHomeActivity) getActivity()).fetchCategories(true);
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.blue,
                R.color.white);

        mRecyclerView = (ParallaxRecyclerView) mView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Categories that were set before the view existed are bound here. A null or empty list
        // leaves the RecyclerView without an adapter.
        if (mCategories != null && mCategories.size() > 0) {
            refreshAdapter();
        }
    }

    /**
     * Can be called before the view exists. The adapter is created or updated either way, and
     * attached to the RecyclerView only once mRecyclerView is set.
     */
    public void refreshAdapter() {
        // Only the first inspiration item reaches the adapter. With no items, it gets null.
        GetInspiredItem getInspiredItem = null;
        if (mGetInspiredItems != null && mGetInspiredItems.size() > 0) {
            getInspiredItem = mGetInspiredItems.get(0);
        }

        // The inspiration item and the banner are passed only when the adapter is first created.
        // Later calls hand over the categories alone.
        if (mAdapter == null) {
            mAdapter = new MaxHomeAdapter(getActivity(), mCategories, getInspiredItem, mBanner, this);
        } else {
            mAdapter.setCategories(mCategories);
        }

        if (mRecyclerView != null) {
            // setAdapter is called on every refresh, even when the adapter is the same instance.
            mRecyclerView.setAdapter(mAdapter);
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, ImageView transitionImage, int position, int pixel, int x, int y, Category category) {
        ((MaxHomeActivity) getActivity()).setSelectedItemInSideMenu(position - 1, category.getName());
        ((MaxHomeActivity) getActivity()).addCategoryDetailFragment(v, transitionImage, pixel, x, y, position, category);
    }

    @Override
    public void onBannerClick() {
        Intent i = new Intent(getActivity(), MaxFullScreenActivity.class);
        // Uses the banner last given to setBanner. Its video URL is sent under
        // MaxFullScreenActivity.VIDEO_URL_KEY.
        i.putExtra(MaxFullScreenActivity.VIDEO_URL_KEY, mBanner.getVideoUrl());
        startActivity(i);
    }

    @Override
    public void onGetInspiredClick() {
        Intent i = new Intent(getActivity(), MaxBeInspiredNewActivity.class);
        startActivity(i);
    }

    @Override
    public void onGetInspiredClick(GetInspiredItem getInspiredItem) {
        // Uses the same extras keys as the inspiration list screen, "getInspiredItem" and
        // "inspiredTitle".
        Intent intent = new Intent(getActivity(), MaxBeInspiredDetailActivity.class);
        Bundle bundleValues = new Bundle();
        bundleValues.putSerializable("getInspiredItem", getInspiredItem);
        intent.putExtras(bundleValues);
        intent.putExtra("inspiredTitle", getInspiredItem.getTitle());
        startActivity(intent);
    }

    public ArrayList<Category> getCategories() {
        return mCategories;
    }

    /**
     * Only stores the list. Nothing is shown until refreshAdapter runs, or until onViewCreated
     * picks the list up if the view is not built yet.
     */
    public void setCategories(ArrayList<Category> mCategories) {
        this.mCategories = mCategories;
    }

    public void setGetInspiredItems(ArrayList<GetInspiredItem> mGetInspiredItems) {
        this.mGetInspiredItems = mGetInspiredItems;
    }

    public void setBanner(Banner mBanner) {
        this.mBanner = mBanner;
    }
}
