package com.sydato.android.controller.abtesting;

/**
 * Interface for running A/B Test
 */
public interface ABTester {
    /**
     * Gets the variation.
     */
    ABTester getVariation();

    /**
     * Indicates the callback that will receive the response for #getVariation()
     */
    void setCallback(ABTestCallback callback);

    /**
     * Tracks the event of entering the A/B test.
     */
    void trackEnterTestEvent(String eventName);

    /**
     * Tracks the conversion event for A/B tests.
     */
    void trackConversionEvent(String eventName);

    /**
     * Submits the recorded A/B test events.
     */
    void submitEvents();

    /**
     * Whether or not A/B testing events should be tracked.
     */
    boolean shouldTrackEvent();
}
