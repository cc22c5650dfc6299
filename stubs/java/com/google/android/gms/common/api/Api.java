// Stand-in for Play services' Api: names a service a GoogleApiClient connects to.
package com.google.android.gms.common.api;

public class Api {
    private final String mName;

    /**
     * Takes only a name; Play services' Api also needs a client builder and key.
     */
    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
