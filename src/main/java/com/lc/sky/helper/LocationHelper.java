package com.lc.sky.helper;

/**
 * The device's last known position. This host has no location service, so no position is ever
 * known: both coordinates stay 0, which the callers read as "no location".
 */
public class LocationHelper {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
