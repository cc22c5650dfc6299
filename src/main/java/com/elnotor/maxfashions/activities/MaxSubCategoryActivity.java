/*
 * Hosts the subcategory flow for one category option passed in the intent. onCreate reads the
 * option, sets the title and fetches subcategories with METHOD_SUBCATEGORIES. A non-empty result
 * replaces content_frame with a MaxSubCategoriesFragment showing the list. onSubCategorySelected
 * swaps in a MaxSubCategoriesDetailFragment and adds it to the back stack, so Back returns to the
 * list. getOption hands the option read in onCreate to whoever asks.
 */
package com.elnotor.maxfashions.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.fragments.MaxSubCategoriesDetailFragment;
import com.elnotor.maxfashions.fragments.MaxSubCategoriesFragment;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Option;
import com.elnotor.maxfashions.models.SubCategory;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.SubCategoryRequestObject;
import com.elnotor.maxfashions.models.response.SubCategoryResponseBean;

import org.json.JSONObject;

/**
 * Subcategories of one category option (OPTION_KEY); a subcategory opens its landing over the list.
 */
public class MaxSubCategoryActivity extends MaxBaseActivity {
    /**
     * Intent extra key for the Serializable Option; the extra must be present, since onCreate
     * dereferences it at once.
     */
    public static final String OPTION_KEY = "option";

    private Option mOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_sub_category);
        mOption = (Option) getIntent().getSerializableExtra(OPTION_KEY);
        // The list's updateTitle(null) shows the activity title, the option's name
        setTitle(mOption.getName());
        fetchSubCategories();
    }

    /**
     * Returns the option read in onCreate; it is null if called before onCreate.
     */
    public Option getOption() {
        return mOption;
    }

    private void fetchSubCategories() {
        // Asks for the subcategories by the option's id; the second argument is passed as false.
        SubCategoryRequestObject requestObject = new SubCategoryRequestObject(mOption.getId(), false);
        MaxApiObject apiObject = new MaxApiObject(requestObject, APIManager.METHOD_SUBCATEGORIES);
        requestDidStart();
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                requestDidFinish();
                if (error != null) {
                    MaxUtils.showToastOnTop(MaxSubCategoryActivity.this, message);
                } else {
                    SubCategoryResponseBean response = new Gson().fromJson(jsonObject.toString(), SubCategoryResponseBean.class);
                    // A null bean, null content and an empty list all lead to the same
                    // no-subcategory toast, and no fragment is shown.
                    if (response != null && response.getContent() != null && response.getContent().size() > 0) {
                        MaxSubCategoriesFragment fragment = new MaxSubCategoriesFragment();
                        fragment.setSubCategories(response.getContent());
                        // No addToBackStack here: the list is the base screen, so Back from it
                        // leaves the activity.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                    } else {
                        MaxUtils.showToastOnTop(MaxSubCategoryActivity.this, getString(R.string.info_no_subcategory));
                    }
                }
            }
        });
    }

    public void onSubCategorySelected(SubCategory subCategory, TextView title) {
        MaxSubCategoriesDetailFragment fragment = new MaxSubCategoriesDetailFragment();
        fragment.setSubCategory(subCategory);
        // The detail replaces the list in content_frame, and addToBackStack(null) lets Back pop to
        // the list again.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }
}
