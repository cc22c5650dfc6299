/*
 * Binds a list of inspiration items into a RecyclerView, with one inflated row per item showing a
 * title and a remotely loaded landing image. onCreateViewHolder attaches one click listener to
 * each new row view. onBindViewHolder stores the bound position in the row's tag, and that
 * listener reads the tag to find the item even after the row is reused for another position. The
 * constructor keeps the list and the listener by reference, and getItemCount reads the list size
 * directly, so the list must not be null.
 */
package com.elnotor.maxfashions.adpters;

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
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.GetInspiredItem;
import com.elnotor.maxfashions.views.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class InspiredNewAdapter extends RecyclerView.Adapter<InspiredNewAdapter.CustomViewHolder> {

    private ArrayList<GetInspiredItem> mGetInspireItems;
    private Context mContext;
    private InspiredNewAdapterListener mListener;

    public InspiredNewAdapter(Context context, ArrayList<GetInspiredItem> inspiredItems, InspiredNewAdapterListener listener) {
        mContext = context;
        mGetInspireItems = inspiredItems;
        mListener = listener;
    }


    @Override
    public InspiredNewAdapter.CustomViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.be_inspired_item, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        // The listener is set once per created view, not on each bind. It reads the position from
        // the tag written in onBindViewHolder, so a click resolves to the item that was last bound
        // to that row.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast unboxes the Integer that setTag stored, which is the position from the
                // row's most recent bind.
                mListener.onItemClick(v, mGetInspireItems.get((int) v.getTag()));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final GetInspiredItem inspired = mGetInspireItems.get(position);

        // The image loads asynchronously. The callbacks below run later and act on the view they
        // are handed rather than on the holder.
        MaxViewUtils.setImageUrlForImageView(holder.imageView, inspired.getLandingimage(), new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason reason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((CropImageView) view).setCropType(CropImageView.CropType.CENTER_TOP);
                // The fade-in runs only on success, so failed or cancelled loads leave the view
                // without animation.
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.image_fade_in);
                view.setAnimation(anim);
                anim.start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        holder.titleTv.setText(inspired.getTitle());
        // This must run on every bind because holders are recycled, and the click listener from
        // onCreateViewHolder depends on it.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mGetInspireItems.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        protected TextView titleTv;

        public CustomViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageIv);
            this.titleTv = (TextView) view.findViewById(R.id.titleTv);
        }
    }

    /**
     * Receives the clicked row view and the item that was bound to it.
     */
    public interface InspiredNewAdapterListener {
        void onItemClick(View currentView, GetInspiredItem inspiredItem);
    }
}
