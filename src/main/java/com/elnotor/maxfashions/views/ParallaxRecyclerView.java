/*
 * RecyclerView subclass that registers its own scroll listener in every constructor, forwards each
 * event to an optional caller-set OnScrollListener, and reports scroll direction to an optional
 * OnDetectScrollListener. Direction comes from comparing the first visible item position and the
 * top of the first attached child with the values saved on the previous scroll.
 */
package com.elnotor.maxfashions.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ParallaxRecyclerView extends RecyclerView {

    public ParallaxRecyclerView(Context context) {
        super(context);
        onCreate(context);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public ParallaxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    /**
     * Up and down callbacks receive the raw dy from onScrolled, and this class passes false as
     * showToolbar in every call.
     */
    public interface OnDetectScrollListener {
        void onUpScrolling(float dy, boolean showToolbar);

        void onDownScrolling(float dy, boolean showToolbar);

        void onScrollStateChanged(int scrollState);
    }

    private OnDetectScrollListener onDetectScrollListener;
    private OnScrollListener onScrollListener;

    /**
     * Stores the listener instead of registering it, so the internal listener from setListeners
     * stays registered with the superclass and relays events here.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    private void onCreate(Context context) {
        setListeners();
    }

    private void setListeners() {
        super.setOnScrollListener(new OnScrollListener() {
            // Both start at 0 and keep the previous scroll position between onScrolled calls.
            private int oldTop;
            private int oldFirstVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(recyclerView, scrollState);
                }

                if (onDetectScrollListener != null) {
                    onDetectScrollListener.onScrollStateChanged(scrollState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(recyclerView, dx, dy);
                }

                // Direction state is updated only while a detect listener is set.
                if (onDetectScrollListener != null) {
                    onDetectedListScroll(recyclerView, dy);
                }
            }

            // Example: first item stays 3 and top moves from -40 to -60, so top < oldTop and down
            // is reported; first item moving from 5 to 4 reports up.
            private void onDetectedListScroll(RecyclerView recyclerView, float dy) {
                // The layout manager must be a LinearLayoutManager, otherwise this cast throws
                // ClassCastException.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // child index 0 is the first attached view, i.e. the first visible item
                View view = layoutManager.getChildAt(0);

                int top;
                // With no attached child, top falls back to 0.
                if (view == null) {
                    top = 0;
                } else {
                    top = view.getTop();
                }

                // When the item and top are both unchanged, no direction callback fires.
                if (firstVisibleItem == oldFirstVisibleItem) {
                    if (top > oldTop) {
                        onDetectScrollListener.onUpScrolling(dy, false);
                    } else if (top < oldTop) {
                        onDetectScrollListener.onDownScrolling(dy, false);
                    }
                } else {
                    if (firstVisibleItem < oldFirstVisibleItem) {
                        onDetectScrollListener.onUpScrolling(dy, false);
                    } else {
                        onDetectScrollListener.onDownScrolling(dy, false);
                    }
                }
                // Saved after every detection pass so the next scroll is compared with this one.
                oldTop = top;
                oldFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Passing null turns direction detection off.
     */
    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

}
