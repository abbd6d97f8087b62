// Stands in for Amazon Insights (com.amazon.insights): records events and "submits" them to the log.
package com.amazon.insights;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class EventClient {
    private final List<Event> recorded = new ArrayList<Event>();
    private final UserProfile profile;

    EventClient(UserProfile profile) {
        this.profile = profile;
    }

    public Event createEvent(String eventType) {
        return new Event(eventType);
    }

    public synchronized void recordEvent(Event event) {
        recorded.add(event);
    }

    /**
     * Logs the recorded events with the user's dimensions, then clears them.
     */
    public synchronized void submitEvents() {
        if (recorded.isEmpty()) {
            return;
        }
        Log.i("AmazonInsights", "submit " + recorded + " for " + profile.getDimensions());
        recorded.clear();
    }
}
