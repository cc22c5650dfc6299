/*
 * Shows the images of one inspiration item as swipeable pages. The item and its title arrive as
 * intent extras from the inspiration list. When the title extra is missing, updateTitle falls back
 * to the activity's own title.
 */
package com.elnotor.maxfashions.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.adpters.MaxImageAdapter;
import com.elnotor.maxfashions.models.GetInspiredItem;

/**
 * Pages through the images of the GetInspiredItem passed under "getInspiredItem", titled with
 * "inspiredTitle".
 */
public class MaxBeInspiredDetailActivity extends MaxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_be_inspired_detail);
        GetInspiredItem inspiredItem = (GetInspiredItem) getIntent().getSerializableExtra("getInspiredItem");
        updateTitle(getIntent().getStringExtra("inspiredTitle"));
        ViewPager imagesViewPager = (ViewPager) findViewById(R.id.inspiredImagesVp);
        // The item's images feed MaxImageAdapter, with null as its third argument. This line needs
        // the "getInspiredItem" extra to be present.
        imagesViewPager.setAdapter(new MaxImageAdapter(getSupportFragmentManager(), inspiredItem.getImages(), null));
    }
}
