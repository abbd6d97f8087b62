/*
 * Runs the onboarding A/B test through an Amazon Insights client. The client is built once in the
 * constructor from two string resources, with a user profile tagged with the device's Android ID
 * and operating system. getVariation asks for the onboarding project's variations asynchronously
 * and returns at once. The result, wrapped as an AmazonVariation, or a bare error goes to
 * whichever ABTestCallback is set when the response arrives. Both tracking methods record a named
 * event through the same event client, and nothing is sent until submitEvents is called.
 */
package com.sydato.android.controller.abtesting;

import android.content.Context;
import android.provider.Settings;

import com.amazon.insights.AmazonInsights;
import com.amazon.insights.Event;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.amazon.insights.UserProfile;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;
import com.sydato.android.appcore.R;

/**
 * A/B Tester implemented using Amazon Insights.
 */
public class AmazonABTester implements ABTester {
    private AmazonInsights insightsInstance;
    private InsightsCredentials credentials;
    private final Context context;
    private ABTestCallback abTestCallback;

    public AmazonABTester(Context context) {
        this.context = context;
        init();
    }

    @Override
    public ABTester getVariation() {
        // Returns this so a caller can chain setCallback. The callback field is read only inside
        // onComplete or onError, so a callback set right after this call still gets the response
        // if it is set before the response arrives.
        insightsInstance.getABTestClient()
                .getVariations(ABTestConstants.PROJECT_GUIDEBOOK_ONBOARDING)
                .setCallback(new InsightsCallback<VariationSet>() {
                    @Override
                    public void onComplete(VariationSet variationSet) {
                        final Variation variation = variationSet
                                .getVariation(ABTestConstants.PROJECT_GUIDEBOOK_ONBOARDING);

                        final ABVariation amazonVariation = new AmazonVariation(variation);

                        postCompleteEvent(amazonVariation);
                    }

                    @Override
                    public void onError(InsightsError insightsError) {
                        postErrorEvent();
                    }
                });

        return this;
    }

    @Override
    public void setCallback(ABTestCallback callback) {
        abTestCallback = callback;
    }

    @Override
    public void trackEnterTestEvent(String eventName) {
        trackEvent(eventName);
    }

    @Override
    public void trackConversionEvent(String eventName) {
        trackEvent(eventName);
    }

    @Override
    public void submitEvents() {
        EventClient eventClient = insightsInstance.getEventClient();
        eventClient.submitEvents();
    }

    @Override
    public boolean shouldTrackEvent() {
        // Read from the boolean resource on every call, so the answer follows the build's resource
        // configuration.
        return context.getResources().getBoolean(R.bool.use_analytics);
    }

    private void trackEvent(String eventName) {
        EventClient eventClient = insightsInstance.getEventClient();

        Event event = eventClient.createEvent(eventName);

        eventClient.recordEvent(event);
    }

    /**
     * Credentials must exist before newInstance, and setUserProfile runs last because it reads the
     * profile from the instance created here.
     */
    private void init() {
        credentials = AmazonInsights.newCredentials(
                context.getString(R.string.amazon_identifier_public),
                context.getString(R.string.amazon_identifier_private));

        InsightsOptions insightsOptions = AmazonInsights.newOptions(true, true);

        insightsInstance = AmazonInsights.newInstance(credentials,
                context.getApplicationContext(), insightsOptions);

        setUserProfile();
    }

    private void setUserProfile() {
        String deviceId = Settings.Secure
                .getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        UserProfile profile = insightsInstance.getUserProfile();

        profile.addDimensionAsString("device_id", deviceId);
        profile.addDimensionAsString("Operating System", "Android");
    }

    /**
     * When no callback has been set, the variation is silently dropped.
     */
    private void postCompleteEvent(ABVariation variation) {
        if (abTestCallback != null) {
            abTestCallback.onComplete(variation);
        }
    }

    /**
     * The InsightsError is not passed on; the callback only learns that the request failed.
     */
    private void postErrorEvent() {
        if (abTestCallback != null) {
            abTestCallback.onError();
        }
    }

}
