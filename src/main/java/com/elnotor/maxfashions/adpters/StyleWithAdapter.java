package com.elnotor.maxfashions.adpters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.Product;

import java.util.ArrayList;

/**
 * Binds products to style_item cells and reports taps through ProductsAdapterListener with the
 * product at the tapped position.
 */
public class StyleWithAdapter extends RecyclerView.Adapter<StyleWithAdapter.ViewHolder> {

    private ArrayList<Product> mProducts;
    private ProductsAdapterListener mListener;
    private Context mContext;

    public StyleWithAdapter(Context context, ArrayList<Product> products, ProductsAdapterListener listener) {
        this.mContext = context;
        this.mProducts = products;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.style_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // The listener is attached once per created view, not per bind. It reads the position from
        // the view's tag, so onBindViewHolder must tag itemView before any tap, or unboxing a null
        // tag throws.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, mProducts.get((Integer) v.getTag()));
            }
        });
        return vh;
    }

    /**
     * Updates the RecyclerView.ViewHolder contents with the item at the given position
     * and also tags the views with the position so that we can know which item was clicked.
     *
     * @param holder   The type of RecyclerView.ViewHolder to populate
     * @param position Item position in the viewgroup.
     */
    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        final Product product = mProducts.get(position);
        // A view-more entry only shows the label and loads no thumbnail.
        if (product.isViewMore()) {
            holder.mViewMoreTv.setVisibility(View.VISIBLE);
        } else {
            holder.mViewMoreTv.setVisibility(View.INVISIBLE);
            // Only the first image is shown, so every product that is not view-more needs at least
            // one image or get(0) throws.
            MaxViewUtils.setImageUrlForImageView(holder.mThumbImageView, product.getImages().get(0).getImage(), true, 0);
        }

        holder.mThumbImageView.setTag(position);
        // This tag is the one the click listener in onCreateViewHolder reads.
        holder.itemView.setTag(position);

        // The position suffix keeps transition names unique in the list, e.g. position 3 gives
        // "categoryTransition3".
        String transitionName = "categoryTransition" + position;
        //Add a transition name to each thumbnail so that it can play smoothly
        if (MaxUtils.isLollipopOrAbove()) {
            holder.mThumbImageView.setTransitionName(transitionName);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mProducts != null ? mProducts.size() : 0;
    }


    /**
     * class to hold single element of the product list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mThumbImageView;
        public TextView mViewMoreTv;

        public ViewHolder(View v) {
            super(v);
            mThumbImageView = (ImageView) v.findViewById(R.id.productThumbImageView);
            mViewMoreTv = (TextView) v.findViewById(R.id.viewMoreTv);
        }
    }

    public interface ProductsAdapterListener {
        public void onItemClick(View v, Product product);
    }
}
