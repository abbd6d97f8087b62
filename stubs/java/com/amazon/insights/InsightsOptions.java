// Stands in for Amazon Insights (com.amazon.insights): the client options.
package com.amazon.insights;

public class InsightsOptions {
    final boolean allowEventCollection;
    final boolean allowWANDelivery;

    InsightsOptions(boolean allowEventCollection, boolean allowWANDelivery) {
        this.allowEventCollection = allowEventCollection;
        this.allowWANDelivery = allowWANDelivery;
    }
}
