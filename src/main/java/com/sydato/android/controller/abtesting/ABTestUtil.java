package com.sydato.android.controller.abtesting;

import de.greenrobot.event.EventBus;

/**
 * Public interface for A/B Testing
 */
public class ABTestUtil {
    /**
     * Gets the current variations for the user.
     */
    public static ABTester getVariation() {
        // The returned object is a tester, not a variation; the variation arrives later through
        // the tester's ABTestCallback.
        ABTester tester = ABTestingFactory.getInstance().getABTester();
        return tester.getVariation();
    }

    /**
     * Tracks the test enter event.
     */
    public static void trackEnterTestEvent(String eventName) {
        ABTester tester = ABTestingFactory.getInstance().getABTester();

        // When the use_analytics flag is off, the event is silently dropped.
        if (tester.shouldTrackEvent()) {
            tester.trackEnterTestEvent(eventName);
        }
    }

    /**
     * Tracks the test conversion event.
     */
    public static void trackConversionEvent(String eventName) {
        ABTester tester = ABTestingFactory.getInstance().getABTester();

        if (tester.shouldTrackEvent()) {
            tester.trackConversionEvent(eventName);
        }
    }

    /**
     * Submits the recorded events (enter test event and conversion event).
     */
    public static void submitEvents() {
        ABTester tester = ABTestingFactory.getInstance().getABTester();

        if (tester.shouldTrackEvent()) {
            tester.submitEvents();
        }
    }

    /**
     * Saves the variation.
     */
    public static void saveVariation(ABVariation variation) {
        // Save the variation as a sticky event.
        EventBus.getDefault().postSticky(variation);
    }

    /**
     * Gets the saved variation.
     */
    public static ABVariation getSavedVariation() {
        // Sticky events are looked up by class, so only an AmazonVariation posted through
        // saveVariation is found. Before any save this is null.
        return EventBus.getDefault().getStickyEvent(AmazonVariation.class);
    }

    /**
     * Returns the experience chosen for the current user.
     */
    public static String getExperienceFromSavedVariation(String viewVariable, String defaultValue) {
        // Use the last saved variation.
        final ABVariation variation = EventBus.getDefault().getStickyEvent(AmazonVariation.class);

        // Falls back to defaultValue both before any variation is saved and when the variation
        // lacks the variable.
        return variation != null
                ? variation.getValueAsString(viewVariable, defaultValue)
                : defaultValue;
    }
}
