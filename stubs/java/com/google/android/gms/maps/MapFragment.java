// Stand-in for Play services maps' MapFragment: a platform fragment whose view is a plain View
// and whose GoogleMap keeps camera and markers without drawing them.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    /**
     * Never null, unlike Play services before the view exists.
     */
    public GoogleMap getMap() {
        return mMap;
    }
}
