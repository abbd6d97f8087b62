// Stands in for Amazon Insights (com.amazon.insights): the client entry point.
package com.amazon.insights;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AmazonInsights {
    private final Context context;
    private final UserProfile userProfile = new UserProfile();
    private final ABTestClient abTestClient = new ABTestClient(this);
    private final EventClient eventClient = new EventClient(userProfile);

    private AmazonInsights(Context context) {
        this.context = context;
    }

    public static InsightsCredentials newCredentials(String publicKey, String privateKey) {
        return new InsightsCredentials(publicKey, privateKey);
    }

    public static InsightsOptions newOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        return new InsightsOptions(allowEventCollection, allowWANDelivery);
    }

    public static AmazonInsights newInstance(InsightsCredentials credentials, Context context, InsightsOptions options) {
        if (credentials == null || credentials.publicKey == null || credentials.privateKey == null) {
            throw new IllegalArgumentException("credentials required");
        }
        // This stub ignores the options, so EventClient records and logs events even with
        // allowEventCollection false, unlike the real client, which honours allowEventCollection
        // and allowWANDelivery.
        return new AmazonInsights(context);
    }

    public ABTestClient getABTestClient() {
        return abTestClient;
    }

    public EventClient getEventClient() {
        return eventClient;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /**
     * The "device_id" dimension the app gives, else an id kept in this client's preferences.
     */
    String getUniqueId() {
        String id = userProfile.getDimension("device_id");
        if (id != null && id.length() > 0) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("amazon_insights", Context.MODE_PRIVATE);
        id = prefs.getString("uniqueId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uniqueId", id).apply();
        }
        return id;
    }
}
