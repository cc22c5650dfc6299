/*
 * Binds a list of subcategories to RecyclerView cells that show an asynchronously loaded image and
 * a name. Taps go to SubCategoryAdapterListener together with the tapped cell's name TextView.
 * Each bind tags the cell with its position, which the click handler reads back to pick the
 * subcategory. On Lollipop and later, binding also sets transition names on the image and text.
 * The mTopCrop flag is read when each image finishes loading and chooses between top-anchored and
 * centered cropping.
 */
package com.elnotor.maxfashions.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.SubCategory;
import com.elnotor.maxfashions.views.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MaxSubCategoriesAdapter extends
		RecyclerView.Adapter<MaxSubCategoriesAdapter.ViewHolder> {
	/**
	 * Read inside the load callback, so a change affects images that finish loading after it.
	 */
	private boolean mTopCrop;
	private ArrayList<SubCategory> subCategories;
	int positionAnimationShown;
	public interface SubCategoryAdapterListener {
		public void onItemClick(SubCategory subCategory, TextView textView);
	}

	private SubCategoryAdapterListener mListener;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mImageView;
		public TextView mTextView;

		public ViewHolder(View v) {
			super(v);
			mImageView = (ImageView) v.findViewById(R.id.image);
			mTextView = (TextView) v.findViewById(R.id.categoryNameTv);
		}
	}
	/**
	 * The constructor replaces this with an array the size of the list when the list is non-null;
	 * otherwise it keeps 20 slots.
	 */
	public int[] mImageTranslateArray = new int[20];

	private Context mContext;

	public MaxSubCategoriesAdapter(Context context,
			SubCategoryAdapterListener listener,
			ArrayList<SubCategory> subCategories) {
		mContext = context;
		this.mListener = listener;
		this.subCategories = subCategories;
		if(subCategories!=null)
		mImageTranslateArray = new int[subCategories.size()]; 
	}

	public boolean getmTopCrop() {
		return mTopCrop;
	}

	public void setmTopCrop(boolean mTopCrop) {
		this.mTopCrop = mTopCrop;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.subcategory_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// - replace the contents of the view with that element
		holder.itemView.setTag(position);
		holder.mImageView.setTag(position);

		final SubCategory subCategory = subCategories.get(position);
		
		MaxViewUtils.setImageUrlForImageView(holder.mImageView,subCategory.getImage(), new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The view here is the holder's image view, which must be a CropImageView
						// since it is cast without a check.
						if (mTopCrop) {
							CropImageView croppedView = (CropImageView) view;
							croppedView
									.setCropType(CropImageView.CropType.CENTER_TOP);
						} else {
							CropImageView croppedView = (CropImageView) view;
							croppedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						// Load the animation
						Animation fadeInAnimation = AnimationUtils
								.loadAnimation(mContext, R.anim.image_fade_in);
						view.setAnimation(fadeInAnimation);
						fadeInAnimation.start();

						((Integer) view.getTag()).intValue();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});


		holder.mTextView.setText(subCategory.getName());
		// The position makes each image's transition name distinct, while the text's transition
		// name is the subcategory name.
		String transitionName = "categoryTransition" + position;

		// setTransitionName needs API 21, hence the version check before both calls.
		if (MaxUtils.isLollipopOrAbove()) {
			holder.mImageView.setTransitionName(transitionName);
			holder.mTextView.setTransitionName(subCategory.getName());
		}
		// A new listener is attached on every bind; it reads the position from the item view's tag
		// at click time and needs a non-null mListener.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				mListener.onItemClick(subCategories.get(position),
						holder.mTextView);

			}
		});
		if (positionAnimationShown < position) {
		}
		// Records the most recently bound position.
		positionAnimationShown= position;
	}

	@Override
	public int getItemCount() {
		return subCategories != null ? subCategories.size() : 0;
	}
}
