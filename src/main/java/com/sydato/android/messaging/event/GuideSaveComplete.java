package com.sydato.android.messaging.event;

import com.sydato.android.util.Guide;

/**
 * A guide download has finished and its bundle is in place; carries the saved guide.
 */
public class GuideSaveComplete {

    public final Guide guide;

    public GuideSaveComplete(Guide guide) {
        this.guide = guide;
    }
}
