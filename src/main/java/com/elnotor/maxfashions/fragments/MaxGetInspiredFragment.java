/*
 * Fetches the inspiration items for the user's stored country and lists them in a vertical
 * RecyclerView, opening a detail activity when one is tapped. The response callback stores the
 * items in mGetInspiredItems and binds a fresh InspiredNewAdapter through populateContents. That
 * field is the state shared between the network callback and view creation. Item taps come back
 * through the adapter listener this fragment implements.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.Utils.PreferenceUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxBeInspiredDetailActivity;
import com.elnotor.maxfashions.adpters.InspiredNewAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.GetInspiredItem;
import com.elnotor.maxfashions.models.request.InspiredRequestObject;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.response.FetchInspiredResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaxGetInspiredFragment extends MaxBaseFragment implements InspiredNewAdapter.InspiredNewAdapterListener
{
    private RecyclerView mRecyclerView;
    private ArrayList<GetInspiredItem> mGetInspiredItems;

    public MaxGetInspiredFragment()
    {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.activity_max_be_inspired, container, false);

        initView();
        // A view recreated without a new attach shows the items already loaded.
        if (mGetInspiredItems != null)
            populateContents();
        ((MaxBaseActivity) getActivity()).updateTitle(getString(R.string.prompt_inspired));


        return mView;
    }



    /**
     * Only sets the layout manager here. populateContents attaches the adapter later, once items
     * exist.
     */
    private void initView()
    {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.inspiredRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The request starts on attach, before onCreateView. The list is bound when the response
        // arrives, by which point mRecyclerView is expected to have been set, and again by
        // onCreateView for a recreated view.
        getInspiredLists();
    }

    private void getInspiredLists()
    {
        // The result of getCountry is dereferenced without a null check, so a country must already
        // be stored when this fragment attaches.
        int countryId= PreferenceUtils.getCountry(getActivity()).getId();
        InspiredRequestObject inspiredRequestObject  = new InspiredRequestObject(countryId);
        MaxApiObject apiObject = new MaxApiObject(inspiredRequestObject, APIManager.METHOD_BE_INSPIRED);

        // requestDidStart pairs with requestDidFinish, which runs first in the callback on both
        // the error and the success path.
        requestDidStart();
        APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
            @Override
            public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                requestDidFinish();
                if (error != null)
                    MaxUtils.showToastOnTop(getActivity(), message);

                else
                {

                    Gson gson = new Gson();
                    // Parsing is not wrapped in a try/catch here, so a body Gson cannot map throws
                    // out of the callback.
                    FetchInspiredResponseBean inspiredResponseBean = gson.fromJson(jsonObject.toString(), FetchInspiredResponseBean.class);
                    // A response with no content list leaves any earlier items and adapter in
                    // place.
                    if (inspiredResponseBean != null && inspiredResponseBean.getContent() != null)
                    {

                        mGetInspiredItems = inspiredResponseBean.getContent();
                        populateContents();

                    }

                }


            }
        });

    }

    private void populateContents()
    {
        // A new adapter is built on every call instead of updating the old one. This fragment is
        // passed in as its click listener.
        InspiredNewAdapter adapter = new InspiredNewAdapter(getActivity(),mGetInspiredItems,this) ;
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, GetInspiredItem inspiredItem)
    {

        // The item travels as a Serializable under "getInspiredItem" and its title separately
        // under "inspiredTitle". The receiving activity must use these same keys.
        Intent intent = new Intent(getActivity(), MaxBeInspiredDetailActivity.class);
        Bundle bundleValues = new Bundle();
        bundleValues.putSerializable("getInspiredItem", inspiredItem);
        intent.putExtras(bundleValues);
        intent.putExtra("inspiredTitle", inspiredItem.getTitle());
        startActivity(intent);
    }

}
