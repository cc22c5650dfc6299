// Stand-in for Play services maps' Marker: a marker the map keeps (nothing is drawn).
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }
}
