// Stand-in for Play services' FusedLocationProviderApi: reads and follows the device location
// through the platform LocationManager's GPS and network providers (a low-power request follows
// the network provider only).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /* The newer of the GPS and network providers' last fixes, or null when neither has one. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = locationManager(client);
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null) {
            return network;
        }
        if (network == null || gps.getTime() >= network.getTime()) {
            return gps;
        }
        return network;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        android.location.LocationListener platformListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        mListeners.put(listener, platformListener);
        LocationManager locationManager = locationManager(client);
        // The fastest interval sets the platform's minimum time between updates; Play services
        // paces updates by the request's interval instead.
        if (request.getPriority() != LocationRequest.PRIORITY_LOW_POWER) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getFastestInterval(),
                    request.getSmallestDisplacement(), platformListener, Looper.getMainLooper());
        }
        // Updates always arrive on the main looper here, whereas the Play services call delivers
        // them on the calling thread's looper.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.getFastestInterval(),
                request.getSmallestDisplacement(), platformListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        locationManager(client).removeUpdates(mListeners.remove(listener));
    }
}
