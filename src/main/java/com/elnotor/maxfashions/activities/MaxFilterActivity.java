/*
 * Lets the user narrow a product list by price range and colour by editing a MaxFilter passed in
 * through the intent, then hands the edited filter back as the activity result. onCreate reads the
 * filter and builds both sections. populatePriceFilter and populateColorFilter each wipe their
 * container and rebuild it from mFilter, so they can be called again after any change to the
 * filter. Colour taps change mFilter's colour list at once, while the price range is copied into
 * the filter only when Apply is pressed.
 */
package com.elnotor.maxfashions.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.MaxColor;
import com.elnotor.maxfashions.models.MaxFilter;
import com.elnotor.maxfashions.views.RangeSeekBar;

import java.util.Locale;

public class MaxFilterActivity extends MaxBaseActivity {

    public static final int REQUEST_CODE = 111;
    public static final int RESULT_CODE = 131;
    public static final String FILTER_EXTRA_KEY = "filter_data_key";
    public static final String CATEGORY_NAME_EXTRA_KEY = "category_name_key";

    private LinearLayout mPriceFilterLayout;
    private LinearLayout mColorFilterLayout;

    private Button mClearAllFiltersButton;
    private Button mApplyFiltersButton;

    private TextView mPriceMinTv;
    private TextView mPriceMaxTv;
    private TextView mPriceUnitTv;

    RangeSeekBar<Float> mPriceSeekBar;

    private MaxFilter mFilter = new MaxFilter();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_layout);

        Intent intent = getIntent();
        // The caller must start this activity with a MaxFilter under FILTER_EXTRA_KEY, because
        // every later step reads mFilter and the default instance from the field is replaced here.
        mFilter = (MaxFilter) intent.getExtras().getSerializable(FILTER_EXTRA_KEY);

        String categoryTitle = null;

        if (getIntent().hasExtra(CATEGORY_NAME_EXTRA_KEY)) {
            categoryTitle = getIntent().getStringExtra(CATEGORY_NAME_EXTRA_KEY);
        }

        // categoryTitle stays null when the caller passes no category name.
        updateTitle(categoryTitle);

        mPriceFilterLayout = (LinearLayout) findViewById(R.id.priceRangeLayout);
        mColorFilterLayout = (LinearLayout) findViewById(R.id.colorChooseLayout);

        mPriceMinTv = (TextView) findViewById(R.id.priceMin);
        mPriceMaxTv = (TextView) findViewById(R.id.priceMax);
        mPriceUnitTv = (TextView) findViewById(R.id.priceUnitTv);

        // Must run after mFilter is read from the intent, because the unit label comes from the
        // filter.
        mPriceUnitTv.setText(mFilter.getCurrencyUnit());

        populatePriceFilter();
        populateColorFilter();

        mClearAllFiltersButton = (Button) findViewById(R.id.clearFilterButton);
        mApplyFiltersButton = (Button) findViewById(R.id.applyFilterButton);

        mClearAllFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sections are rebuilt after clearing so the seek bar and checkboxes show the
                // cleared state instead of their old selection.
                mFilter.clear();
                populatePriceFilter();
                populateColorFilter();
            }
        });

        mApplyFiltersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formatting to one decimal and parsing back rounds the value, e.g. 12.349 becomes
                // "12.3" and then 12.3f; Locale.US keeps the '.' separator that Float.parseFloat
                // expects, where a comma locale would give "12,3" and fail to parse.
                float minPrice = Float.parseFloat(String.format(Locale.US, "%.1f", mPriceSeekBar.getSelectedMinValue()));
                float maxPrice = Float.parseFloat(String.format(Locale.US, "%.1f", mPriceSeekBar.getSelectedMaxValue()));

                mFilter.setSelectedMinPrice(minPrice);
                mFilter.setSelectedMaxPrice(maxPrice);

                Intent resultIntent = new Intent();
                resultIntent.putExtra(FILTER_EXTRA_KEY, mFilter);

                // The caller has to check for RESULT_CODE (131) to read the returned filter under
                // FILTER_EXTRA_KEY.
                setResult(RESULT_CODE, resultIntent);
                finish();
            }
        });
    }

    /**
     * Each call builds a new seek bar bounded by the filter's overall minimum and maximum price,
     * so mPriceSeekBar always points at the bar currently on screen.
     */
    private void populatePriceFilter() {
        mPriceFilterLayout.removeAllViews();

        // Initialize with absolute minimum and maximum value found
        mPriceSeekBar = new RangeSeekBar<>(mFilter.getMinPrice(), mFilter.getMaxPrice(), this);
        // Live notification keeps the min and max labels in step with the thumbs while they are
        // being dragged.
        mPriceSeekBar.setNotifyWhileDragging(true);
        mPriceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Float>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Float minValue, Float maxValue) {
                float minPrice = Float.parseFloat(String.format(Locale.US, "%.1f", minValue));
                float maxPrice = Float.parseFloat(String.format(Locale.US, "%.1f", maxValue));

                mPriceMinTv.setText("" + minPrice);
                mPriceMaxTv.setText("" + maxPrice);
            }
        });

        // Set default selected range
        mPriceSeekBar.setSelectedMinValue(mFilter.getSelectedMinPrice());
        mPriceSeekBar.setSelectedMaxValue(mFilter.getSelectedMaxPrice());

        // Fills the labels for the starting selection, which the change listener has not reported.
        mPriceMinTv.setText(String.valueOf(mPriceSeekBar.getSelectedMinValue()));
        mPriceMaxTv.setText(String.valueOf(mPriceSeekBar.getSelectedMaxValue()));

        // With a single price, e.g. every product at 50.0, there is no range to choose, so the bar
        // is disabled.
        mPriceSeekBar.setEnabled(mFilter.getMinPrice() != mFilter.getMaxPrice());

        mPriceFilterLayout.addView(mPriceSeekBar);
    }

    /**
     * Inflates one row per colour in list order, so a row's position equals the colour's index in
     * mFilter.getColors().
     */
    private void populateColorFilter() {
        mColorFilterLayout.removeAllViews();

        int index = 0;
        for (MaxColor color : mFilter.getColors()) {
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.color_item_layout, null);

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.colorCheckBox);
            // The index is stored as the tag so the listener can find this row's MaxColor when the
            // box is toggled.
            checkBox.setTag(index);
            // Removing the listener before setChecked keeps the stored state from being reported
            // as a user toggle.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(color.isSelected);
            // The listener flips isSelected by XOR with true (false to true, true to false) and
            // then rebuilds the whole list, so each tap replaces every row view.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Toggle selected value
                    mFilter.getColors().get((Integer) buttonView.getTag()).isSelected ^= true;

                    // Refresh list
                    populateColorFilter();
                }
            });

            TextView colorTextView = (TextView) view.findViewById(R.id.colorNameTv);
            View colorView = view.findViewById(R.id.colorView);

            colorTextView.setText(color.name);

            // A null or blank code leaves the swatch with its layout background.
            if (color.code != null && color.code.trim().length() > 0) {
                colorView.setBackgroundColor(Color.parseColor(MaxViewUtils.hexColor(color.code)));
            }

            // Converts 40dp to pixels for the current screen, e.g. 80px at a density of 2.0.
            int height40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height40));

            mColorFilterLayout.addView(view);
            index++;
        }
    }

}
