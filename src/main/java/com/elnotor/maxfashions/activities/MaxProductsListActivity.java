/*
 * Shows a paged grid of products in one of three modes picked from the launching intent: sale
 * items, a keyword search (optionally within a sub-category), or one sub-category. fetchProducts
 * works out the next page number from how many products are already held, builds the request for
 * the mode and sends it through APIManager. Its callback appends the results, refreshes the
 * adapter, and either installs the endless-scroll listener again or removes it along with the
 * loading footer. A new keyword, a new sort order or a result from the filter screen starts the
 * list over through clearAndFetchProducts. The activity fields mProducts, mFilter, mFilterSetOnce,
 * mFetchCount, countPerPage and totalCount are shared by all of these paths.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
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

public class MaxProductsListActivity extends MaxBaseActivity {
    /**
     * Intent extra keys. onCreate checks the sale key first, then the search key, then the
     * sub-category id, so only the first one present picks the mode.
     */
    public static final String SHOW_SALE_ONLY_KEY = "showSaleOnly";
    public static final String SEARCH_TERM_KEY = "search_keyword";
    public static final String SUBCATEGORY_ID = "sub_cat_id";
    public static final String SUBCATEGORY_NAME_KEY = "sub_cat_name";


    GridViewWithHeaderAndFooter mGridView;
    /**
     * Every page loaded so far for the current listing. Its size sets the next page number, and a
     * click position indexes it.
     */
    ArrayList<Product> mProducts = new ArrayList<>();
    MaxProductGridViewAdapter maxProductGridViewAdapter;
    /**
     * False means low-to-high, which matches the buttons selected in onCreate.
     */
    boolean mSortHighToLow;
    String mKeyword = "";
    /**
     * Sent with every request. It is replaced by the first non-empty response, by the filter
     * screen's result, or by a new empty filter when a keyword is entered.
     */
    MaxFilter mFilter = new MaxFilter();
    /**
     * Page size used to work out the page number. It stays at 15 until the first non-empty
     * response supplies the server's count.
     */
    int countPerPage = 15;
    /**
     * Total number of products reported by the server. Paging stops once mProducts reaches it.
     */
    int totalCount = 0;
    /**
     * In search mode, -1 means no sub-category. In sale mode it keeps its default of 0 and is not
     * sent.
     */
    int mSubCategoryId;
    boolean isSaleOnly;
    boolean mIsSearch;
    /**
     * Loading footer under the grid. It is removed when paging ends or a fetch fails, and
     * clearAndFetchProducts replaces it with a fresh one.
     */
    View mBottomProgressBarLayout;
    Gson gson;
    ProgressBar mBottomProgressBar;
    EditText mSearchEt;
    Button mSearchButton, mFilterButton, mSortButton,
            mSortHighToLowButton, mSortLowToHighButton;
    LinearLayout mSortLayout, mNoItemsFoundLayout;

    boolean mFilterSetOnce;
    /**
     * Set after the first answer is handled, whatever it was. Before that, a failed empty listing
     * hides the whole top bar; afterwards it only disables sorting.
     */
    boolean firstFetchCompleted;
    /** Counts the fetches sent; only the answer to the latest one is used. */
    int mFetchCount;

    RelativeLayout topFilterLayout;

    TextView noItemContentTV;


    String categoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_max_product_list);

        initViews();

        // A sale listing ignores any search or sub-category extras; the sub-category name is read
        // only in the third branch.
        if (getIntent().hasExtra(SHOW_SALE_ONLY_KEY)) {
            isSaleOnly = getIntent().getBooleanExtra(SHOW_SALE_ONLY_KEY, false);

        } else if (getIntent().hasExtra(SEARCH_TERM_KEY)) {
            mKeyword = getIntent().getStringExtra(SEARCH_TERM_KEY);
            mIsSearch = true;
            // Without an id, -1 makes fetchProducts build the keyword-only search request.
            if (getIntent().hasExtra(SUBCATEGORY_ID))
                mSubCategoryId = getIntent().getIntExtra(SUBCATEGORY_ID, -1);
            else {
                mSubCategoryId = -1;
            }

        } else if (getIntent().hasExtra(SUBCATEGORY_ID)) {
            mSubCategoryId = getIntent().getIntExtra(SUBCATEGORY_ID, -1);
            mIsSearch = false;

            // The name sets the title and is also passed on to the filter screen.
            if (getIntent().hasExtra(SUBCATEGORY_NAME_KEY)) {
                categoryName = getIntent().getStringExtra(SUBCATEGORY_NAME_KEY);

                updateTitle(categoryName);
            }


        }
        // The empty-state text is chosen once here, from the mode.
        if (mIsSearch) {
            noItemContentTV.setText(getString(R.string.placeholder_no_items_found));
        } else {
            noItemContentTV.setText(getString(R.string.placeholder_no_items_found_category));
        }


        mSortLowToHighButton.setSelected(true);
        mSortHighToLowButton.setSelected(false);

        // In sale mode the id is 0, so a fetch starts in every mode unless the intent supplied an
        // id below -1.
        if (mSubCategoryId >= -1) {
            fetchProducts(true);
        }
    }

    /**
     * showIndicator is true for first and reset fetches and false for scroll-triggered page loads.
     * It is passed to requestDidStart for both of that method's arguments.
     */
    private void fetchProducts(boolean showIndicator) {

        requestDidStart(showIndicator, showIndicator);
        // The counter is raised before the request is sent, so a callback can compare its own
        // number with the latest one.
        final int fetch = ++mFetchCount;

        // Example: with 30 products held and 15 per page, 30 / 15 + 1 requests page 3. An empty
        // list always asks for page 1.
        int page = (mProducts.size() / countPerPage) + 1;

        MaxApiObject apiObject;

        // The sale request sends the country id stored in preferences, plus the page, filter and
        // sort order.
        if (isSaleOnly) {
            SaleProductsRequestObject saleProductsRequestObject = new SaleProductsRequestObject(PreferenceUtils.getCountry(MaxProductsListActivity.this).getId(), page, mFilter, mSortHighToLow);
            apiObject = new MaxApiObject(saleProductsRequestObject, APIManager.METHOD_SALE_PRODUCTS);
        } else {
            if (mIsSearch) {
                ProductSearchRequestObject productRequestSearchObject;
                if (mSubCategoryId > -1) {
                    productRequestSearchObject = new ProductSearchRequestObject(mKeyword, mSubCategoryId, page, mFilter, mSortHighToLow);
                } else {
                    productRequestSearchObject = new ProductSearchRequestObject(mKeyword, page, mFilter, mSortHighToLow);
                }
                apiObject = new MaxApiObject(productRequestSearchObject, APIManager.METHOD_SEARCH_PRODUCTS);
            } else {
                // A category listing also sends mKeyword. This is empty unless something was typed
                // into the search box.
                ProductRequestObject productRequestObject = new ProductRequestObject(mSubCategoryId, mKeyword, page, mFilter, mSortHighToLow);
                apiObject = new MaxApiObject(productRequestObject, APIManager.METHOD_PRODUCTS);
            }
        }

        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                // An answer for a listing since cleared (new sort, filter or keyword) is dropped;
                // the latest fetch's answer finishes the request.
                if (fetch != mFetchCount)
                    return;
                // Only the latest answer reaches this point, so the activity's request state is
                // finished once per current fetch.
                requestDidFinish();
                // Sorting is turned back on for every answer. The error branch below may turn it
                // off again when nothing is shown.
                mSortButton.setEnabled(true);
                // A failed page load keeps any products already shown; the empty state appears
                // only when there are none.
                if (error != null) {
                    mGridView.removeFooterView(mBottomProgressBarLayout);
                    if (mProducts == null || mProducts.size() == 0) {
                        //show no items found
                        mNoItemsFoundLayout.setVisibility(View.VISIBLE);
                        mGridView.setVisibility(View.INVISIBLE);
                        // The top bar with sort and filter is hidden only if the very first fetch
                        // fails with nothing to show.
                        if (!firstFetchCompleted)
                            topFilterLayout.setVisibility(View.INVISIBLE);
                        else
                            mSortButton.setEnabled(false);
                    }
                    refreshAdapter();

                } else {
                    // The response JSON is turned into a string and parsed again with Gson to fill
                    // the response bean.
                    gson = new Gson();
                    FetchProductResponseBean fetchProductResponseBean = gson.fromJson(jsonObject.toString(),
                            FetchProductResponseBean.class);
                    ArrayList<Product> fetchedProducts = fetchProductResponseBean.getProducts();
                    if (fetchedProducts != null && fetchedProducts.size() > 0) {
                        // Filter, page size and total count are taken from the first non-empty
                        // response only (of each keyword). Later pages and refetches keep the
                        // user's chosen filter instead of overwriting it.
                        if (!mFilterSetOnce) {
                            mFilter = fetchProductResponseBean.getFilter();
                            countPerPage = fetchProductResponseBean.getCount();
                            totalCount = fetchProductResponseBean.getTotalCount();
                            if (mFilter == null)
                                mFilter = new MaxFilter();
                            // The currency unit is taken from the first fetched product, so this
                            // step needs the non-empty check above.
                            mFilter.setCurrencyUnit(fetchedProducts.get(0).getCurrency());
                            mFilter.clear();
                            mFilterSetOnce = true;

                        }
                        mNoItemsFoundLayout.setVisibility(View.INVISIBLE);
                        mGridView.setVisibility(View.VISIBLE);

                        // New results are appended after the earlier pages rather than replacing
                        // them.
                        mProducts.addAll(fetchedProducts);

                        refreshAdapter();

                        // Paging continues only when this response was a full page and the
                        // products loaded so far do not yet cover the total. The scroll listener
                        // is installed again for the next page; otherwise it and the loading
                        // footer are removed.
                        if (fetchedProducts.size() >= countPerPage && mProducts.size() < totalCount) {
                            // Example with 15 per page and a total of 40: the first two pages
                            // bring 15 and then 30 products, so the listener is set each time. A
                            // third page of 10 is short, so paging stops.
                            mGridView.setOnScrollListener(new MaxEndlessScrollListener() {
                                @Override
                                public synchronized void onLoadMore(int page, int totalItemsCount) {
                                    fetchProducts(false);
                                }
                            });
                        } else {
                            // Without a listener, scrolling to the end no longer asks for more
                            // pages until a reset fetch installs one again.
                            mGridView.setOnScrollListener(null);
                            mGridView.removeFooterView(mBottomProgressBarLayout);
                        }
                    } else {
                        // An empty answer ends paging visually, but the scroll listener is left as
                        // it was.
                        mGridView.removeFooterView(mBottomProgressBarLayout);
                        // An empty later page keeps the products already shown.
                        if (mProducts.size() == 0) {
                            mNoItemsFoundLayout.setVisibility(View.VISIBLE);
                            mGridView.setVisibility(View.INVISIBLE);
                        }
                    }


                }

                // Set on every handled answer, successful or failed.
                firstFetchCompleted = true;
            }
        });
    }

    /**
     * Finds the views and wires their listeners. The search views are null-checked because the
     * layout may lack them; all other views are used directly.
     */
    private void initViews() {
        mSearchEt = (EditText) findViewById(R.id.searchProductsEt);
        mSearchButton = (Button) findViewById(R.id.searchProductsButton);

        if (mSearchEt != null) {
            mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the search action runs a new search; other editor actions return false
                    // so the system handles them.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        mKeyword = mSearchEt.getText().toString().trim();
                        // A new keyword is a new listing: its bounds, colours and total come again.
                        mFilter = new MaxFilter();
                        mFilterSetOnce = false;
                        clearAndFetchProducts();
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search button does the same as the keyboard search action.
                    mKeyword = mSearchEt.getText().toString().trim();
                    mFilter = new MaxFilter();
                    mFilterSetOnce = false;
                    clearAndFetchProducts();
                }
            });
        }

        mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
        topFilterLayout = (RelativeLayout) findViewById(R.id.topFilterLayout);
        // The footer is inflated without a parent, so it can be added to the grid as a footer.
        mBottomProgressBarLayout =
                LayoutInflater.from(this).inflate(R.layout.bottom_load_more, null);
        mNoItemsFoundLayout = (LinearLayout) findViewById(R.id.noItemsFoundAlertLayout);
        noItemContentTV = (TextView) findViewById(R.id.noItemContentTV);
        // False makes the footer unselectable, so it does not produce clicks on a position past
        // the products.
        mGridView.addFooterView(mBottomProgressBarLayout, null, false);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent productDetailIntent = new Intent(MaxProductsListActivity.this,
                        MaxProductDetailNewActivity.class);
                // The click position indexes mProducts directly, which relies on no header view
                // being added to the grid and on the loading footer not being selectable.
                productDetailIntent.putExtra("name", mProducts.get(position).getId());
                startActivity(productDetailIntent);
            }
        });
        // Listener for the first listing. The fetch callback later installs a new one or removes
        // it.
        mGridView.setOnScrollListener(new MaxEndlessScrollListener() {
            @Override
            public synchronized void onLoadMore(int page, int totalItemsCount) {
                fetchProducts(false);
            }
        });
        mSortButton = (Button) findViewById(R.id.sortButton);
        mFilterButton = (Button) findViewById(R.id.filterButton);
        mSortLayout = (LinearLayout) findViewById(R.id.sortLayout);

        mSortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sort button toggles the sort panel.
                if (mSortLayout.getVisibility() == View.VISIBLE) {
                    hideSortLayout();
                } else
                    showSortLayout();
            }
        });
        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sort panel before opening the filter screen.
                hideSortLayout();
                Intent intent = new Intent(MaxProductsListActivity.this, MaxFilterActivity.class);
                Bundle bundle = new Bundle();
                // The current filter is passed as a Serializable. The category name is added only
                // for sub-category listings.
                bundle.putSerializable(MaxFilterActivity.FILTER_EXTRA_KEY, mFilter);
                if (categoryName != null)
                    intent.putExtra(MaxFilterActivity.CATEGORY_NAME_EXTRA_KEY, categoryName);
                intent.putExtras(bundle);
                startActivityForResult(intent, MaxFilterActivity.REQUEST_CODE);
            }
        });
        mSortLowToHighButton = (Button) findViewById(R.id.sortLowToHighButton);
        mSortLowToHighButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortLayout();
                // Acts only when the order really changes, so tapping the current order does not
                // refetch.
                if (mSortHighToLow) {
                    mSortLowToHighButton.setSelected(true);
                    mSortHighToLowButton.setSelected(false);
                    mSortHighToLow = false;
                    clearAndFetchProducts();
                }
            }
        });

        mSortHighToLowButton = (Button) findViewById(R.id.sortHighToLowButton);
        mSortHighToLowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortLayout();

                // Same as the other sort button: only a change of order clears the list and
                // fetches again.
                if (!mSortHighToLow) {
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

    /**
     * Creates the adapter around mProducts on the first call and attaches it to the grid. Later
     * calls pass the same list again before notifying the adapter.
     */
    private void refreshAdapter() {
        if (maxProductGridViewAdapter == null) {
            maxProductGridViewAdapter = new MaxProductGridViewAdapter(this, mProducts);
            mGridView.setAdapter(maxProductGridViewAdapter);
        } else {
            maxProductGridViewAdapter.setProducts(mProducts);
        }
        maxProductGridViewAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning intent that carries a filter extra replaces the filter, whatever the
        // request or result code. mFilterSetOnce stays set, so later responses do not overwrite
        // it.
        if (data != null && data.hasExtra(MaxFilterActivity.FILTER_EXTRA_KEY)) {

            mFilter = (MaxFilter) data.getExtras().getSerializable(MaxFilterActivity.FILTER_EXTRA_KEY);
            clearAndFetchProducts();
        }
    }

    /**
     * Restarts the listing from page 1. The products are cleared first, because the page number is
     * worked out from mProducts' size.
     */
    private void clearAndFetchProducts() {
        hideSortLayout();
        if(mProducts != null)
            mProducts.clear();
        try{
            // The fetch callback may already have removed the footer, so the old one is removed
            // and a newly inflated one is added back.
            mGridView.removeFooterView(mBottomProgressBarLayout);
            mBottomProgressBarLayout =
                    LayoutInflater.from(this).inflate(R.layout.bottom_load_more, null);
            mGridView.addFooterView(mBottomProgressBarLayout, null, false);
            fetchProducts(true);
        }catch (Exception e){
            MaxUtils.log("error", e.toString());
            mGridView.setOnScrollListener(null);
            fetchProducts(true);
        }
    }
}
