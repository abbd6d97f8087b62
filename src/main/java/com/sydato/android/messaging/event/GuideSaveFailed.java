package com.sydato.android.messaging.event;

/**
 * A guide download has failed; nothing of it was kept.
 */
public class GuideSaveFailed extends GuideSaveEvent {

    public final String message;

    public GuideSaveFailed(String productIdentifier, String message) {
        super(productIdentifier);
        this.message = message;
    }
}
