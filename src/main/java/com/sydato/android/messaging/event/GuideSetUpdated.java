package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * The set of saved guides changed.
 */
public class GuideSetUpdated {

    public void post() {
        EventBus.getDefault().post(this);
    }

    /**
     * A guide left the set.
     */
    public static class Removed extends GuideSetUpdated {

        public final String productIdentifier;

        public Removed(String productIdentifier) {
            this.productIdentifier = productIdentifier;
        }
    }
}
