/*
 * Supplies a pager with one MaxImageDetailFragment per ImageDetail, passing the image, the page
 * position and the click listener. When a load listener was given, it also passes the getDomcolor
 * value and that listener. FragmentStatePagerAdapter creates pages through getItem and may destroy
 * off-screen ones, keeping only their saved state.
 */
package com.elnotor.maxfashions.adpters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnotor.maxfashions.fragments.MaxImageDetailFragment;
import com.elnotor.maxfashions.fragments.MaxImageDetailFragment.OnImageClickListener;
import com.elnotor.maxfashions.fragments.MaxImageDetailFragment.OnImageLoadListener;
import com.elnotor.maxfashions.models.ImageDetail;

import java.util.ArrayList;

public class MaxImageAdapter extends FragmentStatePagerAdapter {

	private ArrayList<ImageDetail> mImageUrls;
	private OnImageClickListener mOnImageClickListener;
	private OnImageLoadListener mOnImageLoadListener;

	/**
	 * With this constructor the load listener stays null, so getItem always uses the shorter
	 * factory.
	 */
	public MaxImageAdapter(FragmentManager fm, ArrayList<ImageDetail> imageUrls, OnImageClickListener onImageClickListener) {
		super(fm);
		mImageUrls = imageUrls;
		mOnImageClickListener = onImageClickListener;
	}

	public MaxImageAdapter(FragmentManager fm, ArrayList<ImageDetail> imageUrls, OnImageClickListener onImageClickListener, OnImageLoadListener imageLoadListener) {
		super(fm);
		mImageUrls = imageUrls;
		mOnImageClickListener = onImageClickListener;
		mOnImageLoadListener = imageLoadListener;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return mImageUrls != null ? mImageUrls.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		// The factory is chosen on each call, but the listener is fixed by the constructor, so
		// every page takes the same branch.
		return mOnImageLoadListener != null ? MaxImageDetailFragment.newInstance(mImageUrls.get(position).getImage(), mImageUrls.get(position).getDomcolor(), position, mOnImageClickListener, mOnImageLoadListener) : MaxImageDetailFragment.newInstance(mImageUrls.get(position).getImage(), position, mOnImageClickListener);
	}
}
