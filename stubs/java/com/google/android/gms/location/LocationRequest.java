// Stand-in for Play services' LocationRequest: how often, how far apart and at what power cost
// location updates are wanted.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_LOW_POWER = 104;

    /**
     * The default priority here is high accuracy; Play services' create() defaults to balanced
     * power accuracy.
     */
    private int mPriority = PRIORITY_HIGH_ACCURACY;
    private long mFastestInterval;
    private float mSmallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        mSmallestDisplacement = meters;
        return this;
    }

    public int getPriority() {
        return mPriority;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }
}
