/*
 * Fetches the list of behind-the-scenes videos for the user's stored country, shows it in a
 * ListView, and opens a full-screen player when a row is tapped. onCreateView sets the title and
 * calls initView, which posts the request only when online. The asynchronous callback parses the
 * JSON with Gson, stores the list in mVideos and builds the adapter in setVideosUrl. The click
 * listener reads mVideos, so it matches the list given to the adapter.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxFullScreenActivity;
import com.elnotor.maxfashions.adpters.VideoListAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Videos;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.VideoRequestObject;
import com.elnotor.maxfashions.models.response.FetchVideosResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaxVideosFragment extends MaxBaseFragment {

    /**
     * Stays null until a successful response with non-null content arrives, and setVideosUrl is
     * called only after that.
     */
    ArrayList<Videos> mVideos;
    private ListView mVideoLv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.activity_max_videos, container, false);
        ((MaxBaseActivity) getActivity()).updateTitle(
                getResources().getString(R.string.title_video_prompt));

        initView();
        return mView;
    }

    // Init Out Views
    private void initView() {
        mVideoLv = (ListView) mView.findViewById(R.id.videoLv);

        // When offline, no request is made and the ListView is left without an adapter; only the
        // toast appears.
        if (MaxUtils.isOnline()) {
            FetchVideoData();

        } else {
            MaxUtils.showToastOnTop(getActivity(), getResources().getString(
                    R.string
                            .network_access));
        }

    }

    // Fetch videos from the server
    private void FetchVideoData() {
        // The store id comes from the country saved in preferences and is the only request
        // parameter.
        int storeCode = PreferenceUtils.getCountry(getActivity()).getId();
        VideoRequestObject requestObject = new VideoRequestObject(storeCode);

        MaxApiObject apiObject = new MaxApiObject(requestObject, APIManager.METHOD_BEHIND_SCENES);
        // Paired with requestDidFinish at the top of the callback, which runs for both success and
        // error results.
        requestDidStart();
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject responseObject, String
                    responseMessage) {
                requestDidFinish();

                if (error != null) {
                    // responseMessage may be empty when the server's failure body had no message.
                    MaxUtils.showToastOnTop(getActivity(), responseMessage);
                } else {
                    Gson gson = new Gson();
                    FetchVideosResponseBean fetchVideosResponseBean =
                            gson.fromJson(responseObject.toString(), FetchVideosResponseBean
                                    .class);
                    // A null bean or null content leaves the list unset, and no message is shown.
                    if (fetchVideosResponseBean != null && fetchVideosResponseBean.getContent()
                            != null) {
                        mVideos = fetchVideosResponseBean.getContent();
                        setVideosUrl();
                    }
                }
            }
        });
    }

    public void setVideosUrl() {
        VideoListAdapter arrayAdapter = new VideoListAdapter(getActivity(), mVideos);
        // Row children do not take focus, so taps reach the list's item click listener.
        mVideoLv.setItemsCanFocus(false);
        mVideoLv.setAdapter(arrayAdapter);
        mVideoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intentFullScreen = new Intent(getActivity(), MaxFullScreenActivity.class);
                // The tapped row's video URL goes to the full-screen activity under its own key.
                intentFullScreen.putExtra(MaxFullScreenActivity.VIDEO_URL_KEY, mVideos.get(position).getVideo());
                startActivity(intentFullScreen);
            }
        });

    }


}
