// Stands in for Amazon Insights (com.amazon.insights): the result callback of an asynchronous call.
package com.amazon.insights;

import android.util.Log;

import com.amazon.insights.error.InsightsError;

public abstract class InsightsCallback<T> {

    public abstract void onComplete(T result);

    public void onError(InsightsError error) {
        Log.w("AmazonInsights", error.getMessage());
    }
}
