package com.sydato.android.messaging.event;

/**
 * Bytes of the guide bundle received so far.
 */
public class GuideSaveProgress extends GuideSaveEvent {

    public final int downloaded;

    public GuideSaveProgress(String productIdentifier, int downloaded) {
        super(productIdentifier);
        this.downloaded = downloaded;
    }
}
