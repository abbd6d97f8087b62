package com.sydato.android.messaging.event;

import de.greenrobot.event.EventBus;

/**
 * A saved guide's bundle was deleted from the device.
 */
public class GuideDeleted {

    public final String productIdentifier;
    public final int guideId;

    public GuideDeleted(String productIdentifier, int guideId) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
    }

    public void post() {
        EventBus.getDefault().post(this);
    }
}
