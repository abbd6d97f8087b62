package com.sydato.android.guide;

/**
 * Common part of a guide's content records (sessions, tracks, places) read from guide.json with
 * Gson. The guide they belong to is set after parsing; it is not in the JSON.
 */
public abstract class GuideObject {

    long id;
    String name;
    String description;
    transient long guideId;
    transient String productIdentifier;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public long getGuideId() {
        return guideId;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public void attach(long guideId, String productIdentifier) {
        this.guideId = guideId;
        this.productIdentifier = productIdentifier;
    }
}
