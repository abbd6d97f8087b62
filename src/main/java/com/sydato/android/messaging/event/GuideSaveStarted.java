package com.sydato.android.messaging.event;

/**
 * A guide download has started; GuideSet adds a placeholder for it.
 */
public class GuideSaveStarted extends GuideSaveEvent {

    public final int guideId;
    public final String name;

    public GuideSaveStarted(String productIdentifier, int guideId, String name) {
        super(productIdentifier);
        this.guideId = guideId;
        this.name = name;
    }
}
