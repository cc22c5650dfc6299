/*
 * A shared instance wraps Google Play services' fused location provider for the app. Callers get
 * the instance, set a listener and call connect, and once the client connects, onConnected asks
 * for low-power updates at most every 5 seconds and only after at least 500 metres of movement.
 * Each update goes to the listener with isLive set to true, and disconnect stops the updates. The
 * static helpers check the GPS provider and supply a fixed fallback location.
 */
package com.elnotor.maxfashions.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class MaxLocationManager implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private static MaxLocationManager sSharedLocationManager;
	
	private static final String TAG = "MaxLocationManager";

	private GoogleApiClient mGoogleApiClient;
	private Context mContext;
	private MaxLocationListener mListener;
	private LocationRequest mLocationRequest;

	private static final int LOCATION_UPDATE_FASTEST_INTERVAL = 5 * 1000;
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private static final float MIN_DISTANCE = 500;


    public interface MaxLocationListener {
        public void onLocationUpdateReceived(Location location, boolean isLive);
        public void onLocationUpdateFailed();
    }

	/**
	 * Synchronized so concurrent callers share one instance, which is rebuilt only when none
	 * exists or it holds a null context; otherwise a later caller's context is ignored and the
	 * first one is kept.
	 */
	synchronized public static MaxLocationManager getSharedLocationManager(Context context) {
		if(sSharedLocationManager == null || sSharedLocationManager.getContext() == null) {
			sSharedLocationManager = new MaxLocationManager(context);
		}
		return sSharedLocationManager;
	}

	private MaxLocationManager(Context context) {
		super();
		mContext = context;
		// This object registers as both the connection callback and the failure listener, so
		// onConnected and onConnectionFailed below drive the connection.
		mGoogleApiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
		mLocationRequest =  LocationRequest.create().setPriority(LocationRequest.PRIORITY_LOW_POWER)
                .setFastestInterval(LOCATION_UPDATE_FASTEST_INTERVAL)
                .setSmallestDisplacement(MIN_DISTANCE);
	}

	// Non-UI
	public void connect(){
        // Connecting is asynchronous; location updates begin only when onConnected runs.
        mGoogleApiClient.connect();
	}

	public void disconnect() {
		// Does nothing when the client is not connected, so it can be called more than once.
		if(mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mGoogleApiClient.disconnect();
		}
	}

	public Location getCurrentLocation() {
		// The client must be connected, and the result can be null when no last location is known.
		return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	}

    /**
     * The result reflects only the GPS provider; an exception while checking is treated as
     * disabled.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled;
    }
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		if(connectionResult.hasResolution()) {
			try {
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult((Activity) mContext, CONNECTION_FAILURE_RESOLUTION_REQUEST);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
	}
	
	@Override
	public void onConnectionSuspended(int i) {
	}
	
	public Context getContext() {
		return mContext;
	}
	
	private void handleNewLocation(Location location) {
        // Updates that arrive while no listener is set are dropped.
        if(mListener != null) {
            mListener.onLocationUpdateReceived(location, true);
        }
	}
	
	public MaxLocationListener getListener() {
		return mListener;
	}
	public void setListener(MaxLocationListener listener) {
		this.mListener = listener;
	}

    @Override
    public void onLocationChanged(Location location) {
        handleNewLocation(location);
    }

    /**
     * Returns a fixed latitude and longitude tagged as a GPS fix, for callers that have no real
     * location.
     */
    public static Location getDefaultLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.096327);
        location.setLongitude(55.158800);
        return location;
    }
}
