/*
 * Supplies a location from the platform LocationManager. start() reports the network provider's
 * last known location to the listener once and registers for no updates, so stop() has nothing to
 * undo. The location can be null when no fix is cached, and a listener set after start() misses
 * that report.
 */
package com.sydato.android.app.activity.discovery.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class CompatDiscoveryLocation implements DiscoveryLocationApi {

    private DiscoveryLocation.DiscoveryLocationListener locationListener;

    private LocationManager locationManager;

    protected CompatDiscoveryLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start() {
        postLocate(getLocation());
    }

    @Override
    public void stop() {
    }

    @Override
    public Location getLocation() {
        return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void setListener(DiscoveryLocation.DiscoveryLocationListener listener) {
        locationListener = listener;
    }

    private void postLocate(Location location) {
        if (locationListener != null) {
            locationListener.onLocation(location);
        }
    }
}
