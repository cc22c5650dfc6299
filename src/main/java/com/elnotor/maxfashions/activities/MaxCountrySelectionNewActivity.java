/*
 * Hosts the country selection fragment as a stand-alone screen with a fixed title and no back
 * arrow. The fragment decides what happens once a country is chosen.
 */
package com.elnotor.maxfashions.activities;

import android.os.Bundle;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.fragments.MaxCountrySelectionFragment;

/**
 * Country selection outside the home screen (first start, login without a country); the
 * fragment's next goes home and finishes this screen.
 */
public class MaxCountrySelectionNewActivity extends MaxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opened in place of the finished tutorial or login, so there is nothing to go back to
        mHideBack = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_country_selection_new);
        // The title is set after super.onCreate, because the action bar must exist first.
        updateTitle(getString(R.string.select_country));
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new MaxCountrySelectionFragment()).commit();
    }
}
