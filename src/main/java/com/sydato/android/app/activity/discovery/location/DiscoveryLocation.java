/*
 * Picks one location source when constructed and passes every later call straight to it: the fused
 * provider when Google Play services report SUCCESS for this device, otherwise the platform-based
 * source. Callers set the listener, then call start and stop on this object.
 */
package com.sydato.android.app.activity.discovery.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The device location for discovery: Google Play services' fused location when the device has
 * Play services, else the platform LocationManager (CompatDiscoveryLocation).
 */
public class DiscoveryLocation {

    public interface DiscoveryLocationListener {
        void onLocation(Location location);
    }

    private final DiscoveryLocationApi api;

    public DiscoveryLocation(Context context) {
        if (isGooglePlayServicesAvailable(context)) {
            api = new GoogleDiscoveryLocation(context);
        } else {
            api = new CompatDiscoveryLocation(context);
        }
    }

    public void setLocationListener(DiscoveryLocationListener listener) {
        api.setListener(listener);
    }

    public void start() {
        api.start();
    }

    public void stop() {
        api.stop();
    }

    /**
     * Any result other than SUCCESS, such as Play services being missing, out of date or disabled,
     * selects the platform-based source.
     */
    private static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }
}
