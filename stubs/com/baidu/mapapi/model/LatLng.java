// Stand-in for the Baidu map SDK utilities (com.baidu.mapapi, a host SDK, not served): only the members this app calls.
package com.baidu.mapapi.model;

/** A point in degrees. */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
