/*
 * Read-only store record whose values, distance and coordinates included, are all strings.
 * StoreListAdapter shows the name, city and distance of each store.
 */
package com.elnotor.maxfashions.models;

public class Store {

    private String name;
    private String city;
    private String distance;
    private String address;
    private String phone;
    private String latitude;
    private String longitude;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
