/*
 * Shows a grid of products that loads one page of 15 at a time from the server and appends each
 * answer to mProducts before rebinding the adapter. onCreateView wires the views through initViews
 * and starts the first fetch. fetchProducts builds one of three request kinds from the current
 * filter and sort flag. Its callback appends the results, shows the empty-state layout or stops
 * paging. The endless-scroll listener asks for the next page, while the sort buttons and
 * clearAndFetchProducts empty the list and restart from page one, with mFetchCount telling answers
 * from before a restart apart.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxFilterActivity;
import com.elnotor.maxfashions.activities.MaxProductDetailNewActivity;
import com.elnotor.maxfashions.adpters.MaxEndlessScrollListener;
import com.elnotor.maxfashions.adpters.MaxProductGridViewAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.MaxFilter;
import com.elnotor.maxfashions.models.Product;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.ProductRequestObject;
import com.elnotor.maxfashions.models.request.ProductSearchRequestObject;
import com.elnotor.maxfashions.models.request.SaleProductsRequestObject;
import com.elnotor.maxfashions.models.response.FetchProductResponseBean;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaxProductListFragment extends MaxBaseFragment {
    /**
     * Sort order sent with every request. It starts false, meaning low to high, which matches the
     * button selection made in onCreateView.
     */
    boolean mSortHighToLow;
    /**
     * Every product loaded so far across pages. Its size decides the next page number, and the
     * adapter is given this same list.
     */
    ArrayList<Product> mProducts = new ArrayList<Product>();
    GridViewWithHeaderAndFooter mGridView;
    MaxProductGridViewAdapter maxProductGridViewAdapter;
    /**
     * Filter sent with every request. setFilter replaces it, and it is passed to the filter screen
     * as a Serializable extra.
     */
    MaxFilter mFilter = new MaxFilter();
    Gson gson;
    String mKeyword;
    /**
     * Defaults to 0, so the first fetch in onCreateView runs unless the field was set below -1. In
     * a search, only values above -1 are sent as a category.
     */
    int mSubCategoryId;
    /**
     * Checked first in fetchProducts, so when true the sale request is chosen over the search and
     * category requests.
     */
    boolean isSaleOnly;
    /**
     * Loading footer under the grid. It is removed once a page comes back short or empty, or an
     * error arrives.
     */
    View mBottomProgressBarLayout;
    ProgressBar mBottomProgressBar;
    LinearLayout mNoItemsFoundLayout;
    RelativeLayout topFilterLayout;
    Button mSortButton, mFilterButton, mSortHighToLowButton, mSortLowToHighButton;
    LinearLayout mSortLayout;
    boolean mIsSearch;
    /**
     * Set after the first answer of any kind. Until then, an error with no products loaded also
     * hides the sort and filter bar.
     */
    boolean firstFetchCompleted;
    TextView noItemContentTV;
    /** Counts the fetches sent; only the answer to the latest one is used. */
    int mFetchCount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.activity_max_product_list, container, false);
        initViews();
        // Set after initViews and before the first fetch, so that fetch builds a sale-products
        // request.
        isSaleOnly = true;

        noItemContentTV.setText(getString(R.string.placeholder_no_items_found_category));

        // Low to high is marked selected because mSortHighToLow starts false.
        mSortLowToHighButton.setSelected(true);
        mSortHighToLowButton.setSelected(false);

        if (mSubCategoryId >= -1) {
            fetchProducts(true);
        }

        return mView;
    }

    private void fetchProducts(boolean showIndicator) {
        ((MaxBaseActivity) getActivity()).requestDidStart(showIndicator, showIndicator);
        // Captured for each call so the callback can tell whether a newer fetch has started since
        // this one was sent.
        final int fetch = ++mFetchCount;

        // Pages hold 15 products, so the next page is the number of full pages plus one, made
        // 1-based by the single ++page in whichever branch runs. With 30 products loaded, page is
        // 2 and page 3 is requested; after a clear, page 1 is requested.
        int page = mProducts.size() / 15;

        MaxApiObject apiObject;
        if (isSaleOnly) {
            SaleProductsRequestObject saleProductsRequestObject = new SaleProductsRequestObject(PreferenceUtils.getCountry(getActivity()).getId(), ++page, mFilter, mSortHighToLow);
            apiObject = new MaxApiObject(saleProductsRequestObject, APIManager.METHOD_SALE_PRODUCTS);
        } else if(mIsSearch) {
            ProductSearchRequestObject productRequestSearchObject;
            // A search sends the category only when it is above -1; otherwise only the keyword is
            // sent.
            if (mSubCategoryId>-1) {
                productRequestSearchObject = new ProductSearchRequestObject(mKeyword, mSubCategoryId, ++page, mFilter, mSortHighToLow);
            } else {
                productRequestSearchObject = new ProductSearchRequestObject(mKeyword, ++page, mFilter, mSortHighToLow);
            }
            apiObject = new MaxApiObject(productRequestSearchObject, APIManager.METHOD_SEARCH_PRODUCTS);
        } else {
            ProductRequestObject productRequestObject = new ProductRequestObject(mSubCategoryId, "", ++page, mFilter, mSortHighToLow);
            apiObject = new MaxApiObject(productRequestObject, APIManager.METHOD_PRODUCTS);
        }

        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                // An answer for a listing since cleared (new sort or filter) is dropped; the
                // latest fetch's answer finishes the request.
                if (fetch != mFetchCount) {
                    return;
                }
                requestDidFinish();
                // On an error the paging footer is removed. The empty-state layout replaces the
                // grid only if nothing has been loaded yet.
                if(error!=null) {
                    mGridView.removeFooterView(mBottomProgressBarLayout);
                    if(mProducts==null || mProducts.size()==0) {
                        mNoItemsFoundLayout.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.INVISIBLE);
                        if(!firstFetchCompleted) {
                            topFilterLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Still rebinds, so the grid reflects a list that clearAndFetchProducts
                    // emptied before this answer came back.
                    refreshAdapter();
                } else {
                    gson = new Gson();

                    // The answer JSON is turned back into a string and parsed by Gson into the
                    // response bean, whose product list may be null.
                    FetchProductResponseBean fetchProductResponseBean = gson.fromJson(jsonObject.toString(), FetchProductResponseBean.class);
                    ArrayList<Product> fetchedProducts = fetchProductResponseBean.getProducts();

                    if(fetchedProducts!=null&&fetchedProducts.size()>0) {
                        mNoItemsFoundLayout.setVisibility(View.INVISIBLE);
                        mGridView.setVisibility(View.VISIBLE);

                        mProducts.addAll(fetchedProducts);
                        refreshAdapter();

                        // A short page is taken as the last one, so the footer and the scroll
                        // listener are dropped. A full page re-arms endless scrolling for the
                        // next page.
                        if(fetchedProducts.size()<15) {
                            mGridView.removeFooterView(mBottomProgressBarLayout);
                            mGridView.setOnScrollListener(null);
                        } else {
                            mGridView.setOnScrollListener(new MaxEndlessScrollListener() {
                                @Override
                                public synchronized void onLoadMore(int page, int totalItemsCount) {
                                    fetchProducts(false);
                                }
                            });
                        }
                    } else {
                        mGridView.removeFooterView(mBottomProgressBarLayout);
                        // An empty later page keeps the products already shown.
                        if(mProducts.size()==0) {
                            mNoItemsFoundLayout.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                firstFetchCompleted=true;
            }
        });
    }

    private void initViews() {
        mGridView = (GridViewWithHeaderAndFooter)mView.findViewById(R.id.gridView);
        topFilterLayout = (RelativeLayout)mView.findViewById(R.id.topFilterLayout);
        // The footer is inflated without a parent, and at 174 it is added as a non-selectable view
        // so clicks never reach it.
        mBottomProgressBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_load_more, null);
        mNoItemsFoundLayout = (LinearLayout)mView.findViewById(R.id.noItemsFoundAlertLayout);
        noItemContentTV = (TextView) mView.findViewById(R.id.noItemContentTV);
        mGridView.addFooterView(mBottomProgressBarLayout, null, false);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent productDetailIntent = new Intent(getActivity(), MaxProductDetailNewActivity.class);
                // No header view is added and the loading footer is not selectable, so the grid
                // position indexes mProducts directly.
                productDetailIntent.putExtra("name", mProducts.get(position).getId());
                startActivity(productDetailIntent);
            }
        });

        // This first scroll listener requests further pages until a short page or a restart
        // removes it.
        mGridView.setOnScrollListener(new MaxEndlessScrollListener() {
            @Override
            public synchronized void onLoadMore(int page, int totalItemsCount) {
                fetchProducts(false);
            }
        });

        mSortButton = (Button) mView.findViewById(R.id.sortButton);
        mFilterButton = (Button) mView.findViewById(R.id.filterButton);
        mSortLayout = (LinearLayout) mView.findViewById(R.id.sortLayout);
        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort button toggles the sort options panel open or closed.
                if(mSortLayout.getVisibility()==View.VISIBLE)
                    hideSortLayout();
                else
                    showSortLayout();
            }
        });

        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort panel is closed first, then the current filter is handed to the filter
                // screen under MaxFilterActivity.REQUEST_CODE.
                hideSortLayout();
                Intent intent = new Intent(getActivity(), MaxFilterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(MaxFilterActivity.FILTER_EXTRA_KEY, mFilter);
                intent.putExtras(bundle);
                startActivityForResult(intent, MaxFilterActivity.REQUEST_CODE);
            }
        });

        mSortLowToHighButton = (Button)mView.findViewById(R.id.sortLowToHighButton);
        mSortLowToHighButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortLayout();
                if (mSortHighToLow) { // only if a different sort is chosen go ahead and do a search
                    mSortLowToHighButton.setSelected(true);
                    mSortHighToLowButton.setSelected(false);
                    mSortHighToLow = false;
                    clearAndFetchProducts();
                }
            }
        });

        mSortHighToLowButton = (Button)mView.findViewById(R.id.sortHighToLowButton);
        mSortHighToLowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortLayout();
                if (!mSortHighToLow) { // only if a different sort is chosen go ahead and do a search
                    mSortHighToLow = true;
                    mSortHighToLowButton.setSelected(true);
                    mSortLowToHighButton.setSelected(false);
                    clearAndFetchProducts();
                }
            }
        });
    }

    private void showSortLayout() {
        mSortLayout.setVisibility(View.VISIBLE);
    }

    private void hideSortLayout() {
        mSortLayout.setVisibility(View.INVISIBLE);
    }

    private void refreshAdapter() {
        // The adapter is created once, on the first answer, holding mProducts; later calls hand
        // the same list back, and both paths notify so the grid redraws.
        if(maxProductGridViewAdapter ==null) {
            maxProductGridViewAdapter = new MaxProductGridViewAdapter(getActivity(), mProducts);
            mGridView.setAdapter(maxProductGridViewAdapter);
        } else {
            maxProductGridViewAdapter.setProducts(mProducts);
        }
            maxProductGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the filter; the list reloads with it only when clearAndFetchProducts runs.
     */
    public void setFilter(MaxFilter filter) {
        this.mFilter = filter;
    }

    public void clearAndFetchProducts() {
        // Closes the sort panel and empties the loaded products, so the next fetch computes page
        // 1.
        hideSortLayout();
        if(mProducts !=null) {
            mProducts.clear();
        }

        try {
            // The old footer is removed and a fresh one is added so it sits under the now empty
            // grid. The scroll listener is dropped until the first page comes back full, so no
            // load-more fires during the restart. fetchProducts raises mFetchCount, so answers
            // still in flight for the old sort or filter are dropped rather than appended to the
            // cleared list.
            mGridView.removeFooterView(mBottomProgressBarLayout);
            mBottomProgressBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_load_more, null);
            mGridView.addFooterView(mBottomProgressBarLayout, null, false);
            mGridView.setOnScrollListener(null);
            fetchProducts(true);
        } catch (Exception e) {}
    }
}
