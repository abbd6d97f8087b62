package com.sydato.android.controller.abtesting;

import com.amazon.insights.Variation;

/**
 * Wraps an Amazon Insights variation. Saved as a sticky event keyed by this exact class.
 */
public class AmazonVariation implements ABVariation {
    private final Variation variation;

    AmazonVariation(Variation variation) {
        this.variation = variation;
    }

    @Override
    public String getValueAsString(String variable, String defaultValue) {
        return variation != null ? variation.getVariableAsString(variable, defaultValue) : defaultValue;
    }
}
