/*
 * Backs a ListView of stores with a list that the caller owns and may swap out. Each row view is
 * inflated once and then reused as the list scrolls.
 */
package com.elnotor.maxfashions.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.models.Store;

import java.util.ArrayList;

/**
 * Store finder rows: name, city and distance. setStoreArrayList only swaps the list, so callers
 * must notify the adapter afterwards.
 */
public class StoreListAdapter extends BaseAdapter {

    private ArrayList<Store> mStores;
    /**
     * Used only to inflate rows.
     */
    private Context mContext;

    public StoreListAdapter(Context context, ArrayList<Store> stores) {
        mContext = context;
        mStores = stores;
    }

    public void setStoreArrayList(ArrayList<Store> stores) {
        mStores = stores;
    }

    @Override
    public int getCount() {
        // The list must be non-null, both at construction and after setStoreArrayList.
        return mStores.size();
    }

    @Override
    public Object getItem(int position) {
        return mStores.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a store when the list is
        // swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the ListView offers no recycled row; a recycled row has all three
        // texts overwritten below, so no stale values remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.store_list_item, parent, false);
        }
        Store store = mStores.get(position);
        ((TextView) convertView.findViewById(R.id.storeNameTv)).setText(store.getName());
        ((TextView) convertView.findViewById(R.id.storeCityTv)).setText(store.getCity());
        ((TextView) convertView.findViewById(R.id.storeDistanceTv)).setText(store.getDistance());
        // Distance is a String on Store and is shown as it comes, with no formatting.
        return convertView;
    }
}
