/*
 * Loads one product from the server by id and fills the detail screen with it. onCreate reads the
 * id, initView looks up the views and wires the buttons, and fetchProduct sends METHOD_PRODUCT.
 * Its callback parses the JSON with Gson and hands the product to bindProduct. The id is shared
 * state used by the fetch, the wish-list request and the share text. Tapping a style-with item
 * starts another instance of this same activity, so detail screens stack on the back stack.
 */
package com.elnotor.maxfashions.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.MaxApplication;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.adpters.MaxImageAdapter;
import com.elnotor.maxfashions.adpters.StyleWithAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Product;
import com.elnotor.maxfashions.models.request.AddWishListRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.ProductDetailRequestObject;
import com.elnotor.maxfashions.models.response.ProductDetailResponseBean;

import org.json.JSONObject;

/**
 * Product detail: images, name, prices, "style with" products, wish list and share.
 * The product id comes under the "name" extra.
 */
public class MaxProductDetailNewActivity extends MaxBaseActivity implements StyleWithAdapter.ProductsAdapterListener {

    /**
     * Product id from the intent, or 0 when the extra is absent; the fetch, the wish-list request
     * and the share link all use it.
     */
    private int mProductId;
    private ViewPager mImagesViewPager;
    private TextView mProductNameTv, mProductPriceTv, mProductSalePriceTv;
    private RecyclerView mStyleWithRecyclerView;
    private Button mAddWishListBt, mShareBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_new);
        mProductId = getIntent().getIntExtra("name", 0);
        // initView must run before fetchProduct, because the response callback writes into the
        // views that initView looks up.
        initView();
        fetchProduct();
    }

    private void initView() {
        mImagesViewPager = (ViewPager) findViewById(R.id.productImagesVp);
        mProductNameTv = (TextView) findViewById(R.id.productNameTv);
        mProductPriceTv = (TextView) findViewById(R.id.productPriceTv);
        mProductSalePriceTv = (TextView) findViewById(R.id.productSalePriceTv);
        mStyleWithRecyclerView = (RecyclerView) findViewById(R.id.styleWithRv);
        // Horizontal and not reversed, so style-with products scroll sideways in adapter order.
        mStyleWithRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAddWishListBt = (Button) findViewById(R.id.addWishListBt);
        mShareBt = (Button) findViewById(R.id.shareBt);

        mAddWishListBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest only gets a toast, because addToWishList reads the logged-in user's id
                // and needs a user to be present.
                if (MaxApplication.getCurrentLoggedInUser() == null) {
                    MaxUtils.showToastOnTop(MaxProductDetailNewActivity.this, getString(R.string.error_wish_list_login));
                } else {
                    addToWishList();
                }
            }
        });

        mShareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The id is appended straight onto APIManager.getShareUrl() with no separator
                // added.
                shareIntent.putExtra(Intent.EXTRA_TEXT, APIManager.getShareUrl() + mProductId);
                // The plain-text type lets any app that accepts ACTION_SEND text receive the link.
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });
    }

    private void fetchProduct() {
        // Paired with the requestDidFinish at the top of the callback, which runs on both the
        // error path and the success path.
        requestDidStart();
        MaxApiObject apiObject = new MaxApiObject(new ProductDetailRequestObject(mProductId), APIManager.METHOD_PRODUCT);
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject responseObject, String message) {
                requestDidFinish();
                if (error != null) {
                    MaxUtils.showToastOnTop(MaxProductDetailNewActivity.this, message);
                } else {
                    // The JSONObject is turned back into a string so that Gson can map it onto the
                    // response bean.
                    ProductDetailResponseBean responseBean = new Gson().fromJson(responseObject.toString(), ProductDetailResponseBean.class);
                    bindProduct(responseBean.getProduct());
                }
            }
        });
    }

    /**
     * Fills every view from one product; only the fetch callback calls it.
     */
    private void bindProduct(Product product) {
        updateTitle(product.getName());
        // Each bind gives the pager a new MaxImageAdapter over the product's images; the third
        // argument is passed as null.
        mImagesViewPager.setAdapter(new MaxImageAdapter(getSupportFragmentManager(), product.getImages(), null));
        mProductNameTv.setText(product.getName());
        // As in the product grid: a sale item shows its old price struck through beside the sale price.
        if (product.isSaleItem()) {
            mProductPriceTv.setText(product.getActualPriceWithCurrency());
            // The strike flag is OR-ed onto the existing paint flags, so the other flags stay set.
            mProductPriceTv.setPaintFlags(mProductPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mProductSalePriceTv.setText(product.getPriceWithCurrency());
            mProductSalePriceTv.setVisibility(View.VISIBLE);
        } else {
            mProductPriceTv.setText(product.getPriceWithCurrency());
            // GONE rather than INVISIBLE, so the single price leaves no empty space.
            mProductSalePriceTv.setVisibility(View.GONE);
        }
        // This activity is both the context and the click listener, so taps come back through
        // onItemClick.
        mStyleWithRecyclerView.setAdapter(new StyleWithAdapter(this, product.getStyleWith(), this));
    }

    private void addToWishList() {
        requestDidStart();
        // Reached only after the logged-in check in the click listener, so the user is non-null
        // here.
        AddWishListRequestObject requestObject = new AddWishListRequestObject(mProductId, MaxApplication.getCurrentLoggedInUser().getId());
        APIManager.getServerResponse(new MaxApiObject(requestObject, APIManager.METHOD_ADD_WISH_LIST), new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject responseObject, String message) {
                requestDidFinish();
                // The server's message is toasted whether the call failed or succeeded.
                MaxUtils.showToastOnTop(MaxProductDetailNewActivity.this, message);
            }
        });
    }

    @Override
    public void onItemClick(View v, Product product) {
        // Opens a new detail screen for the tapped style-with product, using the same "name" key
        // that onCreate reads.
        Intent productDetailIntent = new Intent(this, MaxProductDetailNewActivity.class);
        productDetailIntent.putExtra("name", product.getId());
        startActivity(productDetailIntent);
    }
}
