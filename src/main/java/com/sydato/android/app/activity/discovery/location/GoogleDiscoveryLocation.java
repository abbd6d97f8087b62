/*
 * Supplies a location from the Play services fused provider through a GoogleApiClient. start()
 * reports the last location at once if the client is connected; otherwise it connects and
 * onConnected reports it. A failed connection reports null, so the listener must handle null.
 * stop() disconnects, so a later start() connects again and reports through onConnected.
 */
package com.sydato.android.app.activity.discovery.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class GoogleDiscoveryLocation implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, DiscoveryLocationApi {

    private DiscoveryLocation.DiscoveryLocationListener locationListener;

    private GoogleApiClient googleApiClient;

    protected GoogleDiscoveryLocation(Context context) {
        // The client is built on the application context, so it does not keep the passed context,
        // which may be an activity.
        googleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void start() {
        if (googleApiClient.isConnected()) {
            postLocate(getLocation());
        } else {
            googleApiClient.connect();
        }
    }

    @Override
    public void stop() {
        googleApiClient.disconnect();
    }

    @Override
    public Location getLocation() {
        // This is only called once the client is connected, from start() or onConnected; the
        // result may still be null when no location is known.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    @Override
    public void setListener(DiscoveryLocation.DiscoveryLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onConnected(Bundle bundle) {
        postLocate(getLocation());
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Null tells the listener that no location will come from this attempt.
        postLocate(null);
    }

    private void postLocate(Location location) {
        if (locationListener != null) {
            locationListener.onLocation(location);
        }
    }
}
