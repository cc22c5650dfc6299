/*
 * Binds products to fixed-size RecyclerView cells, each a third of the screen width less a 28dp
 * margin, and hands taps to ProductsAdapterListener with the tapped view and product. A product
 * flagged as view-more shows only a label. Other products get their first image's thumbnail
 * loaded. Every cell shows the name, price and sale styling, and a background tinted from the
 * first image's dominant color, or white when there is no image. The click handler finds the
 * product through the position each bind stores in the item view's tag.
 */
package com.elnotor.maxfashions.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.ImageDetail;
import com.elnotor.maxfashions.models.Product;

import java.util.ArrayList;

public class ProductsTypeAdapter extends
		RecyclerView.Adapter<ProductsTypeAdapter.ViewHolder> {
	private ArrayList<Product> mProducts;

	public interface ProductsAdapterListener {
		public void onItemClick(View view, Product product);
	}

	private ProductsAdapterListener mListener;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mThumbImageView;
		public TextView mProductPriceTv;
		public TextView mProductNameTv;
		public TextView mViewMoreTv;
		public RelativeLayout mImageContainer;
		public TextView mSaleBadgeTv;
		public TextView mProductSalePriceTv;
		public RelativeLayout mSaleLayout;
		public ViewHolder(View v) {
			super(v);
			mThumbImageView = (ImageView) v
					.findViewById(R.id.productThumbImageView);
			mProductNameTv = (TextView) v.findViewById(R.id.productNameTv);
			mProductPriceTv = (TextView) v.findViewById(R.id.productPriceTv);
			mViewMoreTv = (TextView) v.findViewById(R.id.viewMoreTv);
			mImageContainer = (RelativeLayout) v.findViewById(R.id.imageContainer);
			mSaleBadgeTv = (TextView) v.findViewById(R.id.saleBadgeTv);
			mProductSalePriceTv= (TextView) v.findViewById(R.id.productSalePriceTv);
			mSaleLayout= (RelativeLayout) v.findViewById(R.id.saleLayout);
		}
	}

	private Context mContext;

	public ProductsTypeAdapter(Context context, ArrayList<Product> products,
			ProductsAdapterListener listener) {
		mContext = context;
		mListener = listener;
		mProducts = products;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.product_item, parent, false);
		// set Item width
		int spacing = (int) mContext.getResources().getDimension(
				R.dimen.products_grid_spacing);

		int width = MaxViewUtils.getWidth();
		int addingShift = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 28, mContext.getResources()
						.getDisplayMetrics());

		// With a 1080 px screen at density 3, 28dp is 84 px, so each cell is (1080 - 84) / 3 = 332
		// px wide.
		int newWidth = (width - addingShift) / 3;
		int height = (int) mContext.getResources().getDimension(
				R.dimen.product_item_height);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(newWidth,
				height);
		v.setLayoutParams(layoutParams);
		ViewHolder vh = new ViewHolder(v);

		// Created once per view; mListener must be non-null, and the position tag it reads is set
		// in onBindViewHolder.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(v, mProducts.get((int) v.getTag()));
			}
		});
		return vh;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// - replace the contents of the view with that element
		Product product = mProducts.get(position);
		if (product.isViewMore()) {
			holder.mViewMoreTv.setVisibility(View.VISIBLE);
		} else {
			holder.mViewMoreTv.setVisibility(View.INVISIBLE);
			// This path reads the first image without a size check, so products that aren't
			// view-more need at least one image.
			MaxViewUtils.setImageUrlForImageView(holder.mThumbImageView,
					product.getImages().get(0).getThumb(), true, 10);
		}
		//hide sale view
		holder.mSaleBadgeTv.setVisibility(View.INVISIBLE);
		holder.mProductSalePriceTv.setText("");
		holder.mProductSalePriceTv.setVisibility(View.INVISIBLE);
		// Sale items show the current price in the sale field and the actual price struck through
		// in the regular field; otherwise the strike-through flag is cleared so a recycled cell
		// doesn't keep it.
		if(product.isSaleItem()){
			holder.mSaleBadgeTv.setVisibility(View.VISIBLE);
			holder.mProductSalePriceTv.setVisibility(View.VISIBLE);
			holder.mProductSalePriceTv.setText(product.getPriceWithCurrency());
			holder.mProductPriceTv.setPaintFlags(holder.mProductSalePriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.mProductPriceTv.setText(product.getActualPriceWithCurrency());
			holder.mSaleLayout.setVisibility(View.VISIBLE);
		}else{
			holder.mProductPriceTv.setText(product.getPriceWithCurrency());
			holder.mSaleLayout.setVisibility(View.INVISIBLE);
			holder.mProductPriceTv.setPaintFlags(holder.mProductPriceTv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
		}
		// Decides badge and sale layout visibility last, overriding what the sale block set.
		if(product.isRecentProduct()){
			holder.mSaleBadgeTv.setVisibility(View.VISIBLE);
			holder.mSaleLayout.setVisibility(View.VISIBLE);
		}else{
			holder.mSaleBadgeTv.setVisibility(View.INVISIBLE);
			holder.mSaleLayout.setVisibility(View.INVISIBLE);
		}
		holder.mThumbImageView.setTag(position);
		holder.mProductNameTv.setText(product.getName());
		holder.itemView.setTag(position);

		String transitionName = "categoryTransition" + position;
		// setTransitionName needs API 21; the position-based name keeps each cell's image name
		// distinct.
		if (MaxUtils.isLollipopOrAbove()) {
			holder.mThumbImageView.setTransitionName(transitionName);
		}
		// Falls back to white when the images list is null or empty; otherwise hexColor's result
		// must be parseable by Color.parseColor.
		if (product.getImages() != null && product.getImages().size()>0) {
			holder.mImageContainer.setBackgroundColor(Color.parseColor(MaxViewUtils.hexColor(product.getImages().get(0).getDomcolor())));		
		} else {
			holder.mImageContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
	}

	@Override
	public int getItemCount() {
		return mProducts != null ? mProducts.size() : 0;
	}
}
