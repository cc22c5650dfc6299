// Stand-in for Play services maps' Marker: a marker the map keeps (nothing is drawn).
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
