/*
 * Wraps a saved guide's bundle and summary, and copies the product identifier, numeric id and name
 * out of the summary once at construction, so the getters never parse. The protected constructor
 * takes these values directly, which lets a subclass pass a null bundle and summary.
 */
package com.sydato.android.util;

import com.sydato.android.model.GuideSummary;
import com.sydato.android.persistence.GuideBundle;

/**
 * A saved guide: its bundle folder and the summary read from it.
 */
public class Guide {

    private final GuideBundle bundle;
    private final GuideSummary summary;
    private final String productIdentifier;
    private final int guideId;
    private final String name;

    public Guide(GuideBundle bundle, GuideSummary summary) {
        this(bundle, summary, summary.productIdentifier, parseId(summary.id), summary.name);
    }

    protected Guide(GuideBundle bundle, GuideSummary summary, String productIdentifier, int guideId, String name) {
        this.bundle = bundle;
        this.summary = summary;
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        // The name is never null, so callers can use it without a check.
        this.name = name != null ? name : "";
    }

    /**
     * An id that is not a decimal integer becomes -1, e.g. "12" gives 12, while "abc" or null
     * gives -1.
     */
    private static int parseId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getName() {
        return name;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public int getGuideId() {
        return guideId;
    }

    public GuideSummary getSummary() {
        return summary;
    }

    public GuideBundle getBundle() {
        return bundle;
    }
}
