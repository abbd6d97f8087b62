package com.sydato.android.app.activity.discovery.location;

import android.location.Location;

/**
 * A location source for discovery: start reports a fix (or null) to the listener.
 */
interface DiscoveryLocationApi {

    void start();

    void stop();

    Location getLocation();

    void setListener(DiscoveryLocation.DiscoveryLocationListener listener);
}
