// Stands in for Amazon Insights (com.amazon.insights.error): the error handed to a failed callback.
package com.amazon.insights.error;

public class InsightsError {
    private final String message;

    public InsightsError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
