/*
 * Carries a finished browse request and the list it loaded. matches compares by identity, so only
 * the exact request object a listener issued matches, and null matches nothing.
 */
package com.sydato.android.messaging.event;

import com.sydato.android.network.BrowseRequest;
import com.sydato.android.ui.view.BrowseList;

/**
 * Posted when a browse request finished, with what it loaded.
 */
public class BrowseRequestCompleted {
    public final BrowseRequest request;
    public final BrowseList store;

    public BrowseRequestCompleted(BrowseRequest request, BrowseList store) {
        this.request = request;
        this.store = store;
    }

    public boolean matches(BrowseRequest other) {
        return other != null && other == request;
    }
}
