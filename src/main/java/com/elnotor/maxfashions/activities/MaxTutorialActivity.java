/*
 * Runs a swipeable tutorial of four pages. Each page has its own description string and a dot in
 * an indicator row that follows the pager. onCreate reads the optional flag, then initView builds
 * the image arrays, the dots, the pager and its listener in a fixed order. Page changes go from
 * the pager listener into setIdentifierImages, which moves the selected dot and swaps the
 * description. Tapping the description on the last page closes the tutorial and opens the home
 * screen if a country is saved, otherwise the country picker.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.adpters.MaxImagePagerAdapter;
import com.elnotor.maxfashions.views.MaxViewPager;

public class MaxTutorialActivity extends FragmentActivity {

	/**
	 * Intent extra. When true, the tutorial opens straight on its last page with swiping disabled
	 * and the dots hidden.
	 */
	public static final String SHOW_ONLY_SIGN_IN_REGISTER_KEY = "showOnlySignInRegister";
	/**
	 * The dot that setIdentifierImages last marked selected. It stays null until the first page
	 * change, because the first dot is selected directly in addIdentifierLayout.
	 */
	private View previousSelectedView;
	private LinearLayout pageIndicatorLayout;
	private MaxViewPager mPager;
	private MaxImagePagerAdapter mAdapter;
	/**
	 * Static, and refilled by setTutorialImages on each initView. Its length sets both the number
	 * of pager pages and the number of dots.
	 */
	public static Integer[] imageResIds = null;
	public static Integer[] centreImageResIds = null;
	private String[] mDescArray = new String[4];
	private TextView mDescriptionTV;
	private boolean showOnlySignInRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_tutorial);
		// Recorded as shown as soon as the screen opens, not when the user reaches the end.
		PreferenceUtils.setTutorialsShown(this, true);
		// setIdentifierImages indexes this by page position, so it needs at least as many entries
		// as imageResIds, which is four here.
		mDescArray = getResources().getStringArray(R.array.tutorial_descriptions);
		
		if (getIntent().hasExtra(SHOW_ONLY_SIGN_IN_REGISTER_KEY)) {
			showOnlySignInRegister = getIntent().getBooleanExtra(SHOW_ONLY_SIGN_IN_REGISTER_KEY, false);
		}
		initView();
	}

	private void initView() {
		// Must run first, because addIdentifierLayout and initTutorialImageLayout both read
		// imageResIds.length.
		setTutorialImages();
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.identifierlayout);
		mDescriptionTV = (TextView) findViewById(R.id.descriptionTV);
		mDescriptionTV.setText(mDescArray[0]);
		mDescriptionTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only acts on the last page. That page is detected by the text matching the final
				// description, ignoring case, not by the pager position.
				if (mDescriptionTV.getText().toString().equalsIgnoreCase(mDescArray[mDescArray.length - 1])) {
					if (PreferenceUtils.getCountry(MaxTutorialActivity.this) != null) {
						goToMainCategoryActivity();
					} else {
						goToCountrySelectionActivity();
					}
				}
			}
		});
		// Order matters. The pager is created in initTutorialImageLayout and must exist before the
		// listener and setCurrentItem below.
		addIdentifierLayout();
		initTutorialImageLayout();
		addPageChangeListenerForViewPager();
		// The listener is registered first, so this jump reaches setIdentifierImages, which
		// updates the description and dot for the last page before the dots are hidden.
		if (showOnlySignInRegister) {
			mPager.setCurrentItem(mDescArray.length - 1);
			mPager.setPagingEnabled(false);
			pageIndicatorLayout.setVisibility(View.INVISIBLE);
		} else {
			mPager.setPagingEnabled(true);
			pageIndicatorLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setTutorialImages() {
		// Both arrays keep four entries. This class reads only the length of imageResIds.
		imageResIds = new Integer[] { R.drawable.w1, R.drawable.w2, R.drawable.w3, 1234 };
		centreImageResIds = new Integer[] { R.drawable.w1_middle, R.drawable.w2_middle, R.drawable.w3_middle, 1234 };
	}

	private void initTutorialImageLayout() {
		mAdapter = new MaxImagePagerAdapter(getSupportFragmentManager(), imageResIds.length);
		mPager = (MaxViewPager) findViewById(R.id.pagerView);
		mPager.setAdapter(mAdapter);
	}

	private void addIdentifierLayout() {
		if (imageResIds != null) {
			for (int i = 0; i < imageResIds.length; i++) {
				// Each dot is tagged with its page index so setIdentifierImages can find it by
				// position. Only the first dot starts selected.
				View v = getLayoutInflater().inflate(R.layout.tutorial_identifier_layout, null);
				if (i == 0) {
					v.setSelected(true);
				}
				v.setTag(i);
				pageIndicatorLayout.addView(v);
			}
		}
	}

	private void addPageChangeListenerForViewPager() {
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIdentifierImages(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_max_tutorial, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setIdentifierImages(int position) {
		if (previousSelectedView != null) {
			previousSelectedView.setSelected(false);
		}

		if (pageIndicatorLayout.findViewWithTag(position) != null) {
			previousSelectedView = pageIndicatorLayout.findViewWithTag(position);
			pageIndicatorLayout.findViewWithTag(position).setSelected(true);
		}

		// The first dot is selected without being stored in previousSelectedView, so it must be
		// cleared here. For example, swiping from page 0 to 1 finds previousSelectedView still
		// null.
		if (position == 1) {
			pageIndicatorLayout.findViewWithTag(0).setSelected(false);
		}
		mDescriptionTV.setText(mDescArray[position]);
	}

	/**
	 * Finishing before starting the next screen removes the tutorial from the back stack.
	 */
	private void goToCountrySelectionActivity() {
		this.finish();
		startActivity(new Intent(MaxTutorialActivity.this, MaxCountrySelectionNewActivity.class));
	}

	private void goToMainCategoryActivity() {
		this.finish();
		startActivity(new Intent(MaxTutorialActivity.this, MaxHomeActivity.class));
	}
}
