/*
 * Feeds a list of videos to an AdapterView, one row per Videos entry, showing the entry's title
 * and loading its image URL into the row's thumbnail. getView inflates a row only when the list
 * offers no recycled view, then rebinds the title and image on every call, so a reused row always
 * shows its current position's data.
 */
package com.elnotor.maxfashions.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.MaxViewUtils;
import com.elnotor.maxfashions.models.Videos;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

    ArrayList<Videos> mVideos;
    Context mContext;

    public VideoListAdapter(Context context, ArrayList<Videos> videos) {
        mVideos = videos;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Looked up before the recycled row is checked, so a position outside mVideos throws here
        // before any view work.
        final Videos videos = mVideos.get(position);
        MaxUtils.log("test", videos.getImage());
        // Recycled rows keep their inflated children, so only the text and image below are reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_behind_scene, parent, false);

        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.videoThumbImage);
        TextView titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        titleTv.setText(videos.getTitle());
        MaxViewUtils.setImageUrlForImageView(imageView, videos.getImage(), true, 10);
        return convertView;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when the list is reordered.
        return position;
    }
}
