package com.sydato.android.util;

/**
 * Placeholder in GuideSet while a guide downloads: no bundle or summary yet, only its size and
 * progress in bytes.
 */
public class GuideDownloading extends Guide {

    private int size;
    private int downloaded;

    public GuideDownloading(String productIdentifier, int guideId, String name) {
        super(null, null, productIdentifier, guideId, name);
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setDownloaded(int downloaded) {
        this.downloaded = downloaded;
    }

    public int getDownloaded() {
        return downloaded;
    }
}
