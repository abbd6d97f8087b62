package com.sydato.android.app.activity.guide.details.session;

import com.sydato.android.guide.GuideEvent;

/**
 * Whether a session has limited registration (guide.json's "limited").
 */
public class EventLimitedData {

    private final GuideEvent event;

    public EventLimitedData(GuideEvent event) {
        this.event = event;
    }

    public boolean getIsLimited() {
        return event != null && event.isLimited();
    }
}
