package com.sydato.android.messaging.event;

/**
 * The size in bytes of the guide bundle being downloaded (its Content-Length).
 */
public class GuideSizeReceived extends GuideSaveEvent {

    public final int size;

    public GuideSizeReceived(String productIdentifier, int size) {
        super(productIdentifier);
        this.size = size;
    }
}
