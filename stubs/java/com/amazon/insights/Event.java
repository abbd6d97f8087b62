// Stands in for Amazon Insights (com.amazon.insights): a recorded event.
package com.amazon.insights;

public class Event {
    private final String eventType;
    private final long timestamp;

    Event(String eventType) {
        this.eventType = eventType;
        this.timestamp = System.currentTimeMillis();
    }

    public String getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return eventType + "@" + timestamp;
    }
}
