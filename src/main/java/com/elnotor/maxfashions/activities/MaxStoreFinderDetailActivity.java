/*
 * Fills the store detail screen straight from intent extras, each read as a string; no server
 * request is made.
 */
package com.elnotor.maxfashions.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.elnotor.maxfashions.R;

/**
 * Shows the store that MaxStoreFinderFragment passes in its extras.
 */
public class MaxStoreFinderDetailActivity extends MaxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_finder_detail);
        Bundle extras = getIntent().getExtras();
        // The store name serves as both the screen title and the name field; Bundle.getString
        // gives null for a missing key.
        updateTitle(extras.getString("name"));
        ((TextView) findViewById(R.id.storeNameTv)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.storeCityTv)).setText(extras.getString("city"));
        ((TextView) findViewById(R.id.storeDistanceTv)).setText(extras.getString("distance"));
        ((TextView) findViewById(R.id.storeAddressTv)).setText(extras.getString("address"));
        ((TextView) findViewById(R.id.storePhoneTv)).setText(extras.getString("phone"));
    }
}
