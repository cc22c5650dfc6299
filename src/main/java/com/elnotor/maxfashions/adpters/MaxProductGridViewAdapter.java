/*
 * Supplies an AbsListView with one product cell per entry of a caller-supplied list. New cells are
 * sized to a third of the screen width. The first image's thumbnail loads asynchronously and fades
 * in. Each cell shows the name and price, sale styling, and a background tinted from that image's
 * dominant color. Recycled cells also slide up into place when the requested position moves past
 * the one recorded in positionAnimationShown, a field shared across every getView call.
 */
package com.elnotor.maxfashions.adpters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.ImageDetail;
import com.elnotor.maxfashions.models.Product;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MaxProductGridViewAdapter extends BaseAdapter {
	private ArrayList<Product> mProducts;
	private Context mContext;
	/**
	 * Starts at 0 and holds the last forward position; getView compares each requested position
	 * with it to decide whether a recycled cell slides in.
	 */
	int positionAnimationShown;

	public ArrayList<Product> getProducts() {
		return mProducts;
	}

	/**
	 * Only swaps the list reference; cells change after notifyDataSetChanged is called.
	 */
	public void setProducts(ArrayList<Product> mProducts) {
		this.mProducts = mProducts;
	}

	public MaxProductGridViewAdapter(Context context,
			ArrayList<Product> products) {
		mContext = context;
		mProducts = products;
	}

	@Override
	public int getCount() {
		return mProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		View v = itemView;
		boolean showAnimation = false;
		// Only a freshly inflated cell gets its size set and is never animated; a recycled cell
		// keeps its earlier layout params and may slide in.
		if (itemView == null) {
			// The cast requires mContext to be an Activity.
			LayoutInflater layoutInflater = ((Activity) mContext)
					.getLayoutInflater();
			v = layoutInflater.inflate(R.layout.product_item, parent, false);
			int spacing = (int) mContext.getResources().getDimension(
					R.dimen.products_grid_spacing);
			int width = MaxViewUtils.getWidth();
			// Three columns share the width left after two gaps: with width 1080 and spacing 12,
			// (1080 - 24) / 3 = 352.
			int newWidth = width - spacing * 2;
			newWidth = newWidth / 3;
			int height = (int) mContext.getResources().getDimension(
					R.dimen.product_item_height);
			v.setLayoutParams(new AbsListView.LayoutParams(newWidth, height));
		} else {
			showAnimation = true;
		}
		// Each product needs at least one image; an empty image list throws
		// IndexOutOfBoundsException here.
		String thumbUrl = mProducts.get(position).getImages().get(0).getThumb();
		ImageView thumbImageView = (ImageView) v
				.findViewById(R.id.productThumbImageView);
		// Clears the picture a recycled cell still shows, so it doesn't linger while the new
		// thumbnail loads.
		thumbImageView.setImageResource(android.R.color.transparent);
		TextView productName = (TextView) v.findViewById(R.id.productNameTv);
		TextView productPriceTv = (TextView) v.findViewById(R.id.productPriceTv);
		TextView productSalePriceTv = (TextView) v.findViewById(R.id.productSalePriceTv);
		TextView saleBadgeTv = (TextView) v.findViewById(R.id.saleBadgeTv);
		RelativeLayout saleLayout = (RelativeLayout) v.findViewById(R.id.saleLayout);
		RelativeLayout imageContainer = (RelativeLayout) v.findViewById(R.id.imageContainer);
		if (thumbUrl != null) {
			MaxViewUtils.setImageUrlForImageView(thumbImageView, thumbUrl,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Runs after getView has returned and logs the name of the product at
							// the captured position with the failing URI.
							MaxUtils.log("Invalid Image", "  " + mProducts.get(position).getName() + " , "+ imageUri);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Load the animation
							Animation fadeInAnimation = AnimationUtils
									.loadAnimation(mContext,
											R.anim.image_fade_in);
							// Fades the loaded image in, then tags the view with the URI it came
							// from.
							view.setAnimation(fadeInAnimation);
							fadeInAnimation.start();
							view.setTag(imageUri);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
		Product product =  mProducts.get(position);
		productName.setText(product.getName());
		productPriceTv.setText(product.getPriceWithCurrency());
		//hide sale view
		saleBadgeTv.setVisibility(View.INVISIBLE);
		productSalePriceTv.setText("");
		productSalePriceTv.setVisibility(View.INVISIBLE);
		// Sale items show the current price in the sale field and the actual price struck through
		// in the regular field; other items clear the strike-through flag so a recycled cell
		// doesn't keep it.
		if(product.isSaleItem()){
			saleBadgeTv.setVisibility(View.VISIBLE);
			productSalePriceTv.setVisibility(View.VISIBLE);
			productSalePriceTv.setText(product.getPriceWithCurrency());
			productPriceTv.setPaintFlags(productSalePriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			productPriceTv.setText(product.getActualPriceWithCurrency());
			saleLayout.setVisibility(View.VISIBLE);
		}else{
			saleBadgeTv.setVisibility(View.INVISIBLE);
			productPriceTv.setText(product.getPriceWithCurrency());
			saleLayout.setVisibility(View.INVISIBLE);
			productPriceTv.setPaintFlags(productSalePriceTv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		// Runs after the sale block, so the badge and sale layout end up visible only for recent
		// products, whatever isSaleItem returned.
		if(product.isRecentProduct()){
			saleBadgeTv.setVisibility(View.VISIBLE);
			saleLayout.setVisibility(View.VISIBLE);
		}else{
			saleBadgeTv.setVisibility(View.INVISIBLE);
			saleLayout.setVisibility(View.INVISIBLE);
		}
		// The container's background must be a GradientDrawable, and Color.parseColor throws
		// IllegalArgumentException if the hexColor result isn't a parseable color.
		GradientDrawable bgShape = (GradientDrawable)imageContainer.getBackground();
		bgShape.setColor(Color.parseColor(MaxViewUtils.hexColor(product.getImages().get(0).getDomcolor())));
		
		
		// With the field at 5, position 6 animates if recycled and stores 6; going back to
		// position 2 fails the test and stores 2 + 3 = 5, so it takes position 6 or higher to
		// animate again.
		if(positionAnimationShown < position){
			if(showAnimation){
				// The cell starts offset downward by its height over 1.2, e.g. 250 px for a 300 px
				// cell, and decelerates into place over 500 ms.
				TranslateAnimation animation = new TranslateAnimation(0, 0, v.getHeight()/1.2f, 0);
				animation.setDuration(500);
				animation.setFillAfter(false);
				animation.setInterpolator(mContext, android.R.anim.decelerate_interpolator);
				v.startAnimation(animation);
			}
			positionAnimationShown = position;
		}else{
			positionAnimationShown = position + 3;
		}
		return v;
	}
}
