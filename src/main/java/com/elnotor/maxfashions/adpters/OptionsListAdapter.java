/*
 * Shows options as text rows in a RecyclerView and reports the tapped Option to an optional
 * listener. Each row gets its click handler once when created and its position tag on every bind.
 * The handler therefore looks up the option currently shown in that row.
 */
package com.elnotor.maxfashions.adpters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.models.Option;

import java.util.ArrayList;

public class OptionsListAdapter extends
		RecyclerView.Adapter<OptionsListAdapter.ViewHolder> {
	private ArrayList<Option> mOptions;

	/**
	 * Only swaps the reference; the RecyclerView shows the new options after a notify call.
	 */
	public void setOptions(ArrayList<Option> options) {
		mOptions = options;
	}

	public interface OnOptionsClickListener {
		void onOptionSelected(Option option);
	}

	private OnOptionsClickListener mListener;

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mOptionNameTv;
		public LinearLayout mSeparator;
		public ViewHolder(View v) {
			super(v);
			mOptionNameTv = (TextView) v.findViewById(R.id.optionNameTv);
			mSeparator = (LinearLayout) v.findViewById(R.id.optionSeparator);
		}
	}

	private Context mContext;

	public OptionsListAdapter(Context context,
			OnOptionsClickListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.option_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null listener makes taps do nothing.
				if (mListener != null)
					mListener.onOptionSelected(mOptions.get((int) v.getTag()));

			}
		});
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// - replace the contents of the view with that element
		holder.itemView.setTag(position);
		holder.mOptionNameTv.setText(mOptions.get(position).getName());
		// The last row hides its separator; other rows show it again, since a recycled row may
		// still have it hidden.
		if(position==mOptions.size()-1){
			holder.mSeparator.setVisibility(View.INVISIBLE);
		}else{
			holder.mSeparator.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public int getItemCount() {
		return mOptions != null ? mOptions.size() : 0;
	}
}
