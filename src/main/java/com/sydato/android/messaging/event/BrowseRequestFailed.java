package com.sydato.android.messaging.event;

import com.sydato.android.network.BrowseRequest;

/**
 * Posted when a browse request could not load its data.
 */
public class BrowseRequestFailed {
    public final BrowseRequest request;

    public BrowseRequestFailed(BrowseRequest request) {
        this.request = request;
    }

    public boolean matches(BrowseRequest other) {
        return other != null && other == request;
    }
}
