/*
 * Shows the products of one subcategory grouped by type, as rows stacked in a vertical scroll
 * view. The caller must pass the SubCategory through setSubCategory before the view is created.
 * onCreateView then fetches its types and sends a tracking action, and the response callback
 * builds one row per type with populateContents. Each row has a title, a horizontal product strip
 * and a "more" button. Taps in every strip come back to this fragment through onItemClick.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxProductDetailNewActivity;
import com.elnotor.maxfashions.activities.MaxProductsListActivity;
import com.elnotor.maxfashions.adpters.ProductsTypeAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.managers.MaxTracker;
import com.elnotor.maxfashions.models.Product;
import com.elnotor.maxfashions.models.SubCategory;
import com.elnotor.maxfashions.models.SubCategoryType;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.SubCategoryRequestObject;
import com.elnotor.maxfashions.models.response.SubCategoryTypesResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaxSubCategoriesDetailFragment extends MaxBaseFragment implements ProductsTypeAdapter.ProductsAdapterListener {

    private LinearLayout mVerticalContainer;
    private ScrollView mVerticalScrollView;

    /**
     * Required before onCreateView: without it no fetch runs. onResume and getCatId read its name
     * and id.
     */
    private SubCategory mSubCategory;

    /**
     * Filled only from a non-empty response; its indices match the tags that populateContents puts
     * on the row buttons.
     */
    private ArrayList<SubCategoryType> mSubCategoryTypes;
    private TextView mSubCategoryNameTv;
    /**
     * Kept so that populateContents, which runs later in the API callback, can inflate rows.
     */
    LayoutInflater mInflater;

    public SubCategory getSubCategory() {
        return mSubCategory;
    }


    public void setSubCategory(SubCategory subCategory) {
        this.mSubCategory = subCategory;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.frament_subcategory_detail, container, false);
        mVerticalScrollView = (ScrollView) mView.findViewById(R.id.subCategoriesVerticalScrollView);
        mVerticalContainer = (LinearLayout) mView.findViewById(R.id.subCategoriesVerticalContainer);
        mInflater = inflater;
        if (MaxUtils.isLollipopOrAbove()) {
        }
        if (mSubCategory != null) {
            fetchSubcategoryTypes(mSubCategory.getId());
            MaxTracker.sendAction(getString(R.string.category), mSubCategory.getName(), "");
        }
		return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ((MaxBaseActivity) getActivity()).updateTitle(mSubCategory.getName());
        }
    }

    private void fetchSubcategoryTypes(int catId) {
        // Requests the types for the given category id; the second argument is passed as true.
        SubCategoryRequestObject subCategoryRequestObject = new SubCategoryRequestObject(catId, true);
        MaxApiObject apiObject = new MaxApiObject(subCategoryRequestObject, APIManager.METHOD_SUB_CATEGORY_LIST);

        requestDidStart();
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                requestDidFinish();
                if(error != null) {
                    MaxUtils.showToastOnTop(getActivity(), message);
                } else {
                    Gson gson = new Gson();
                    SubCategoryTypesResponseBean response = gson.fromJson(jsonObject.toString(), SubCategoryTypesResponseBean.class);
                    // A null or empty content list shows a "no subcategory" message and leaves the
                    // container empty.
                    if( response != null && response.getContent() != null && response.getContent().size() > 0) {
                        mSubCategoryTypes = response.getContent();
                        populateContents();
                    } else {
                        MaxUtils.showToastOnTop(getActivity(), getResources().getString(R.string.info_no_subcategory));
                    }
                }
            }
        });
    }

    private void populateContents() {
        // Counts rows so each "more" button is tagged with its type's index. Example: the third
        // row gets tag 2, and its click opens mSubCategoryTypes.get(2).
        int i = 0;
        for (SubCategoryType subCategoryType: mSubCategoryTypes) {
            // The container is passed only for layout parameters; the row is attached later by
            // addView.
            View itemView = mInflater.inflate(R.layout.sub_category_type_item, mVerticalContainer, false);
            ImageButton viewMoreBtn = (ImageButton) itemView.findViewById(R.id.moreBtn);
            viewMoreBtn.setTag(i);
            viewMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MaxProductsListActivity.class);
                    // Passes both the type's id and name to the product list screen.
                    intent.putExtra(MaxProductsListActivity.SUBCATEGORY_ID, mSubCategoryTypes.get((int) v.getTag()).getId());
					intent.putExtra(MaxProductsListActivity.SUBCATEGORY_NAME_KEY, mSubCategoryTypes.get((int) v.getTag()).getName());
                    startActivity(intent);
                }
            });
            RecyclerView horizontalRecyclerView = (RecyclerView) itemView.findViewById(R.id.horizontalRecyclerView);
            horizontalRecyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            horizontalRecyclerView.setLayoutManager(layoutManager);

            TextView subCategoryTypeTitle = (TextView) itemView.findViewById(R.id.subCategoryTypeTitle);
            subCategoryTypeTitle.setText(subCategoryType.getName());

            // Passing this fragment as the listener sends taps from every row to the same
            // onItemClick.
            ProductsTypeAdapter adapter = new ProductsTypeAdapter(getActivity(), subCategoryType.getProducts(), this);
            horizontalRecyclerView.setAdapter(adapter);
            // Each row fills the container's width and wraps its height.
            LinearLayout.LayoutParams lpOuter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            mVerticalContainer.addView(itemView, lpOuter);
            i++;
        }
    }

    @Override
    public void onItemClick(View v, Product product) {
        // A "view more" tile opens the full list for the product's type, with no name extra. Any
        // other product opens its detail screen, which receives the product id under the key
        // "name".
        if(product.isViewMore()) {
            Intent intent = new Intent(getActivity(), MaxProductsListActivity.class);
            intent.putExtra(MaxProductsListActivity.SUBCATEGORY_ID, product.getSubCatTypeId());
            startActivity(intent);
        } else {
						Intent productDetailIntent = new Intent(getActivity(), MaxProductDetailNewActivity.class);
            productDetailIntent.putExtra("name", product.getId());
						startActivity(productDetailIntent);
        }
    }

	@Override
	protected int getCatId() {
		return mSubCategory.getId();
	}
}
