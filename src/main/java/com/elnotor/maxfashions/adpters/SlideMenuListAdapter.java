/*
 * Builds the side menu rows from the menu_items string array and pairs each position with an icon
 * from a fixed table. The last entry is hidden when nobody is logged in. While a user is logged
 * in, a row labelled LOGIN reads LOGOUT instead. The bottom rows get a darker background, and the
 * row at mSelectedPosition is marked selected.
 */
package com.elnotor.maxfashions.adpters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;

public class SlideMenuListAdapter extends BaseAdapter {
	Context mContext;
	String[] mSideMenuItems;
	private int mSelectedPosition;
	/**
	 * Indexed by position, so it must hold at least as many icons as rows shown, in the same order
	 * as menu_items.
	 */
	int[] menuImages = { R.drawable.side_menu_home,
			R.drawable.side_menu_women, R.drawable.side_menu_men,
			R.drawable.side_menu_kids, R.drawable.side_menu_store_finder,
			R.drawable.side_menu_scene, R.drawable.side_menu_shukran,
			R.drawable.side_menu_about_us, R.drawable.side_menu_change_country,
			R.drawable.side_menu_feedback, R.drawable.side_menu_logout };

	public String[] getSideMenuItems() {
		return mSideMenuItems;
	}

	public SlideMenuListAdapter(Context context) {
		mContext = context;
		mSideMenuItems = context.getResources().getStringArray(
				R.array.menu_items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (convertView == null) {
			// The cast requires mContext to be an Activity.
			LayoutInflater layoutInflater = ((Activity) mContext)
					.getLayoutInflater();
			v = layoutInflater.inflate(R.layout.side_menu_item, parent, false);
		} else {
			v = convertView;
		}
		TextView itemNameTv = (TextView) v.findViewById(R.id.itemNameTv);
		RelativeLayout mainContainer = (RelativeLayout) v
				.findViewById(R.id.side_menu_cell_main_container);
		ImageView menu_icon = (ImageView) v.findViewById(R.id.menu_icon);
		itemNameTv.setText(mSideMenuItems[position]);
		if (mSideMenuItems[position].equalsIgnoreCase("LOGIN")
				&& MaxApplication.getCurrentLoggedInUser() != null) {
			itemNameTv.setText("LOGOUT");
		}
		// Covers the last three entries of the array: with 11 items, positions 8, 9 and 10.
		if (position > mSideMenuItems.length - 4) { // the last items have a dark background
			mainContainer.setBackgroundColor(mContext.getResources().getColor(
					R.color.menu_list_background));
		} else {
			mainContainer.setBackgroundColor(Color.TRANSPARENT);
		}
		itemNameTv.setSelected(mSelectedPosition == position);
		// A non-clickable row leaves tap handling to the ListView's item click listener.
		v.setClickable(false);
		// set icons
		menu_icon.setBackgroundResource(menuImages[position]);
		return v;
	}

	@Override
	public int getCount() {
		// When logged out, the count drops by one, so the array's last entry is not shown.
		if (MaxApplication.getCurrentLoggedInUser() != null) {
			return mSideMenuItems.length;
		} else {
			return mSideMenuItems.length - 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public int getSelectedPosition() {
		return mSelectedPosition;
	}

	/**
	 * Only stores the index; rows reflect it after the list redraws.
	 */
	public void setSelectedPosition(int mSelectedPosition) {
		this.mSelectedPosition = mSelectedPosition;
	}
}
