// Stands in for Amazon Insights (com.amazon.insights): the variations assigned, by project name.
package com.amazon.insights;

import java.util.Map;

public class VariationSet {
    private final Map<String, Variation> variations;

    VariationSet(Map<String, Variation> variations) {
        this.variations = variations;
    }

    public Variation getVariation(String projectName) {
        return variations.get(projectName);
    }
}
