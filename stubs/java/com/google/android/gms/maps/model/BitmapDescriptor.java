// Stand-in for Play services maps' BitmapDescriptor: the drawable resource a marker is shown with.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public int getResourceId() {
        return mResourceId;
    }
}
