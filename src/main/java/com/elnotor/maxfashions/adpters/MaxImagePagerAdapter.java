/*
 * Fixed-size pager of tutorial image fragments; FragmentStatePagerAdapter keeps only nearby pages
 * alive and saves the state of the others.
 */
package com.elnotor.maxfashions.adpters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnotor.maxfashions.fragments.MaxImageTutorialFragment;

/**
 * Tutorial pager: one MaxImageTutorialFragment per page, given its page number.
 */
public class MaxImagePagerAdapter extends FragmentStatePagerAdapter {

    private final int mSize;

    public MaxImagePagerAdapter(FragmentManager fm, int size) {
        super(fm);
        mSize = size;
    }

    @Override
    public int getCount() {
        return mSize;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call and gives it its zero-based position.
        return MaxImageTutorialFragment.newInstance(position);
    }
}
