// Stands in for Amazon Insights (com.amazon.insights): the pending result of getVariations.
package com.amazon.insights;

import android.os.Handler;
import android.os.Looper;

import com.amazon.insights.error.InsightsError;

public class InsightsHandler<T> {
    private final T result;
    private final InsightsError error;

    InsightsHandler(T result, InsightsError error) {
        this.result = result;
        this.error = error;
    }

    /**
     * Delivers the result on the main thread: at once when called there, else posted to it.
     */
    public void setCallback(final InsightsCallback<T> callback) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onComplete(result);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
