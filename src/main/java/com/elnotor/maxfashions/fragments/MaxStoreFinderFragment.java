/*
 * Fetches the stores near the device's current location from the server and shows them either as a
 * searchable list or as pins on a map. onCreateView inflates the layout, initView wires the views
 * and listeners, and getStoreDetails sends the request. A successful response fills
 * mStoreArrayList and refreshAdapter binds it to the list. Typing in the search box narrows
 * mDisplayArrayList, which is the list the adapter shows and that item taps read from. The map
 * button takes the map once through initializeMap and pins every fetched store, and onDestroyView
 * removes the map fragment so the next view looks it up again.
 */
package com.elnotor.maxfashions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.elnotor.maxfashions.R;
import com.elnotor.maxfashions.Utils.MaxError;
import com.elnotor.maxfashions.Utils.MaxUtils;
import com.elnotor.maxfashions.activities.MaxBaseActivity;
import com.elnotor.maxfashions.activities.MaxLocationManager;
import com.elnotor.maxfashions.activities.MaxStoreFinderDetailActivity;
import com.elnotor.maxfashions.adpters.StoreListAdapter;
import com.elnotor.maxfashions.managers.APIManager;
import com.elnotor.maxfashions.models.Store;
import com.elnotor.maxfashions.models.request.MaxApiObject;
import com.elnotor.maxfashions.models.request.StoreFinderRequestObject;
import com.elnotor.maxfashions.models.response.FetchStoreFinderResponseBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaxStoreFinderFragment extends MaxBaseFragment {

    EditText mSearchStoreEt;
    ListView mListViewLv;
    LinearLayout mListViewLayout,mMapViewLayout;
    Button mListViewBt,mMapViewBt;

    /**
     * Holds every store from the last successful response, while mDisplayArrayList is what the
     * list shows; with an empty search both fields point at the same list object.
     */
    ArrayList<Store> mStoreArrayList = new ArrayList<>();
    ArrayList<Store> mDisplayArrayList = new ArrayList<>();
    StoreListAdapter mAdapter;

    private GoogleMap mGoogleMap;

    /**
     * Set only when getStoreDetails finds a current location, so they stay null until then, which
     * setNearByStoreMapView checks before moving the camera.
     */
    String mLatitude;
    String mLongitude;

    String mPageNo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view kept from an earlier pass is detached from its old parent before a fresh layout
        // replaces it in mView.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        mView = inflater.inflate(R.layout.activity_store_finder, container, false);
        initView();
        getStoreDetails();
        return mView;
    }

    public void initView() {

        // Keeps the keyboard hidden when the screen opens, even though the search box is visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mListViewLv = (ListView) mView.findViewById(R.id.listViewLv);
        // A view recreated from the back stack gets the adapter this fragment already holds.
        mListViewLv.setAdapter(mAdapter);
        mListViewBt = (Button) mView.findViewById(R.id.listViewBt);
        mMapViewBt = (Button) mView.findViewById(R.id.mapViewBt);
        mSearchStoreEt = (EditText) mView.findViewById(R.id.storeSearchEt);
        mListViewLayout = (LinearLayout) mView.findViewById(R.id.listViewLayout);
        mMapViewLayout = (LinearLayout) mView.findViewById(R.id.mapViewLayout);
        mListViewLayout.setVisibility(View.VISIBLE);
        mMapViewLayout.setVisibility(View.GONE);
        mSearchStoreEt.setVisibility(View.VISIBLE);
        mListViewBt.setSelected(true);

        mListViewLv.setItemsCanFocus(false);
        mListViewLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent storeDetailIntent = new Intent(getActivity(), MaxStoreFinderDetailActivity.class);
                // The tapped position indexes mDisplayArrayList, which is the same list
                // refreshAdapter last gave the adapter, so filtered rows open the matching store.
                storeDetailIntent.putExtra("name", mDisplayArrayList.get(position).getName());
                storeDetailIntent.putExtra("city", mDisplayArrayList.get(position).getCity());
                storeDetailIntent.putExtra("distance", mDisplayArrayList.get(position).getDistance());
                storeDetailIntent.putExtra("address", mDisplayArrayList.get(position).getAddress());
                storeDetailIntent.putExtra("phone", mDisplayArrayList.get(position).getPhone());
                storeDetailIntent.putExtra("latitude", mDisplayArrayList.get(position).getLatitude());
                storeDetailIntent.putExtra("longitude", mDisplayArrayList.get(position).getLongitude());
                startActivity(storeDetailIntent);
            }
        });
        mSearchStoreEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action to the EditText's default handling.
                return false;
            }
        });
        mSearchStoreEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter is rebuilt from the full list on every change, so deleting characters
                // widens the results again. Example: input "  North " is trimmed and lowered to
                // "north" and keeps a store named "Northgate" or one whose city is "NORTHFIELD".
                if (mSearchStoreEt.getText().toString() != null && mSearchStoreEt.getText().toString().trim().length() != 0) {
                    mDisplayArrayList = new ArrayList<>();
                    for (Store store : mStoreArrayList) {
                        if (store.getName().toLowerCase().contains(mSearchStoreEt.getText().toString().trim().toLowerCase()) || store.getCity().toLowerCase().contains(mSearchStoreEt.getText().toString().trim().toLowerCase())) {
                            mDisplayArrayList.add(store);
                        }
                    }
                } else {
                    // A blank or whitespace-only query shows every fetched store.
                    mDisplayArrayList = mStoreArrayList;
                }
                refreshAdapter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mListViewBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List mode needs a current location; without one, a prompt is shown and the
                // visible mode stays as it was.
                if (MaxLocationManager.getSharedLocationManager(getActivity()).getCurrentLocation() == null) {
                    MaxUtils.showToastOnTop(getActivity(), getResources().getString(R.string.gps_prompt));
                } else {
                    mListViewLayout.setVisibility(View.VISIBLE);
                    mMapViewLayout.setVisibility(View.GONE);
                    mSearchStoreEt.setVisibility(View.VISIBLE);
                    refreshAdapter();
                    mListViewBt.setSelected(true);
                    mMapViewBt.setSelected(false);
                }
            }
        });
        mMapViewBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is taken before the location check, so it is set up even when the prompt
                // is shown instead.
                initializeMap();
                if (MaxLocationManager.getSharedLocationManager(getActivity()).getCurrentLocation() == null) {
                    MaxUtils.showToastOnTop(getActivity(), getResources().getString(R.string.gps_prompt));
                } else {
                    mListViewLayout.setVisibility(View.GONE);
                    mMapViewLayout.setVisibility(View.VISIBLE);
                    mSearchStoreEt.setVisibility(View.GONE);
                    // Pins come from the full store list and not from the filtered list, and the
                    // search box is hidden while the map is shown.
                    setNearByStoreMapView();
                    mListViewBt.setSelected(false);
                    mMapViewBt.setSelected(true);
                }
            }
        });
    }

    public void initializeMap() {
        // The map is taken once per view from the activity's MapFragment and reused on later
        // calls; onDestroyView drops it with its fragment.
        if (mGoogleMap == null) {
            android.app.FragmentManager myFragmentManager = getActivity().getFragmentManager();
            MapFragment myMapFragment = (MapFragment) myFragmentManager.findFragmentById(R.id.mapView);
            mGoogleMap = myMapFragment.getMap();
        }
    }

    /**
     * Sets the screen title, then asks the server for stores around the current location, always
     * for page "0". Without a location, only the prompt is shown and the lists keep what they
     * held. The response is parsed with Gson. A status of true replaces both lists. An error shows
     * the server's message. A false status or a parse failure leaves the current lists unchanged.
     */
    public void getStoreDetails() {
        ((MaxBaseActivity) getActivity()).updateTitle(getResources().getString(R.string.store_finder));

        if (MaxLocationManager.getSharedLocationManager(getActivity()).getCurrentLocation() == null) {
            MaxUtils.showToastOnTop(getActivity(), getResources().getString(R.string.gps_prompt));
        } else {
            requestDidStart();
            mLatitude = String.valueOf(MaxLocationManager.getSharedLocationManager(getActivity()).getCurrentLocation().getLatitude());
            mLongitude = String.valueOf(MaxLocationManager.getSharedLocationManager(getActivity()).getCurrentLocation().getLongitude());
            StoreFinderRequestObject storeFinderRequestObject = new StoreFinderRequestObject(mLatitude, mLongitude, "0");
            MaxApiObject apiObject = new MaxApiObject(storeFinderRequestObject, APIManager.METHOD_STORE_FINDER);
            APIManager.getServerResponse(apiObject, new APIManager.MaxApiHandler() {
                @Override
                public void onResponseReceived(MaxError error, JSONObject jsonObject, String message) {
                    // Runs before the branch, so the request started by requestDidStart is closed
                    // on both the error and the success path.
                    requestDidFinish();
                    if (error != null) {
                        MaxUtils.showToastOnTop(getActivity(), message);
                    } else {
                        try {
                            Gson gson = new Gson();
                            FetchStoreFinderResponseBean storeFinderResponseBean = gson.fromJson(jsonObject.toString(), FetchStoreFinderResponseBean.class);
                            if (storeFinderResponseBean != null && storeFinderResponseBean.getStatus()) {
                                mStoreArrayList = storeFinderResponseBean.getContent();
                                mDisplayArrayList = mStoreArrayList;
                                refreshAdapter();
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }
    }

    /**
     * The adapter is created on the first call and bound to the list view; later calls only hand
     * it the current display list. Both paths then notify it so the rows redraw.
     */
    private void refreshAdapter() {
        if (mAdapter == null) {
            mAdapter = new StoreListAdapter(getActivity(), mDisplayArrayList);
            mListViewLv.setAdapter(mAdapter);
        } else {
            mAdapter.setStoreArrayList(mDisplayArrayList);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setNearByStoreMapView() {

        if (mLatitude != null && mLongitude != null) {
            // Centres the camera at zoom 12 on the coordinates used for the last fetch.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(mLatitude), Double.parseDouble(mLongitude))).zoom(12).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        mGoogleMap.setMyLocationEnabled(true);
        // Clearing first removes the pins from an earlier map tap, so switching modes repeatedly
        // does not stack duplicate markers.
        mGoogleMap.clear();
        for (Store store : mStoreArrayList) {
            // Store coordinates must be numeric strings, because Double.parseDouble throws on
            // anything else.
            MarkerOptions marker = new MarkerOptions().position(new LatLng(Double.parseDouble(store.getLatitude()), Double.parseDouble(store.getLongitude()))).title(store.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_pin));
            mGoogleMap.addMarker(marker);
        }

        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });
    }

    /**
     * Re-runs the whole fetch with the current location.
     */
    public void refresh() {
        getStoreDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map fragment lives in the activity's fragment manager, not this fragment's, so it is
        // removed there. Clearing mGoogleMap makes initializeMap look the map up again for the
        // next view.
        android.app.FragmentManager myFragmentManager = getActivity().getFragmentManager();
        MapFragment mapFragment = (MapFragment) myFragmentManager.findFragmentById(R.id.mapView);
        if (mapFragment != null)
            myFragmentManager.beginTransaction().remove(mapFragment).commit();
        mGoogleMap = null;
    }
}
