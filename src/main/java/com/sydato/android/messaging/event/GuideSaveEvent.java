package com.sydato.android.messaging.event;

/**
 * Base of the events that one guide download posts; they are told apart by product identifier.
 */
public class GuideSaveEvent {

    public final String productIdentifier;

    public GuideSaveEvent(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    /**
     * @return true when this event belongs to the download of the given product.
     */
    public boolean matches(String productIdentifier) {
        return this.productIdentifier != null && this.productIdentifier.equals(productIdentifier);
    }
}
