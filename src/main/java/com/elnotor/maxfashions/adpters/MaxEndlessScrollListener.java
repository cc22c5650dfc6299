/*
 * Paging trigger for an AbsListView: onScroll keeps the item count and a loading flag across
 * calls, and a subclass fetches the next page in onLoadMore.
 */
package com.elnotor.maxfashions.adpters;

import android.widget.AbsListView;

/**
 * Calls onLoadMore once the last items come within VISIBLE_THRESHOLD of the screen, then waits
 * until the list has grown before it asks again.
 */
public abstract class MaxEndlessScrollListener implements AbsListView.OnScrollListener {

    /**
     * How many unseen items may remain below the screen before the next page is requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first growth from 0 items counts as page 1 having loaded.
     */
    private boolean loading = true;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A shrunken list was cleared for a new fetch: count again from its first page.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = true;
        }
        // A larger count means the requested page arrived, so the listener unlocks and records the
        // new count.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }
        // Example: 20 items, first visible 12 and 4 visible gives 12+4+5=21 >= 20, so page
        // currentPage+1 is requested once, then not again until the count grows.
        if (!loading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the scroll position matters here.
    }
}
