/*
 * Hosts the inspiration list fragment in a screen of its own.
 */
package com.elnotor.maxfashions.activities;

import android.os.Bundle;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.fragments.MaxGetInspiredFragment;

/**
 * Inspiration list, opened from the home list's "get inspired" row.
 */
public class MaxBeInspiredNewActivity extends MaxBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_be_inspired_new);
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new MaxGetInspiredFragment()).commit();
    }
}
