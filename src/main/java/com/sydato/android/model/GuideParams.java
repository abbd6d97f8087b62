package com.sydato.android.model;

import android.os.Bundle;

import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideDownloading;
import com.sydato.android.util.GuideSet;

/**
 * The saved guide a guide screen's intent names: by its "productIdentifier" extra, else by its
 * "id" extra (the guide id, as a long, int or text). Downloads in progress don't count.
 */
public class GuideParams {

    private final Bundle extras;

    public GuideParams(Bundle extras) {
        this.extras = extras;
    }

    /**
     * @throws RuntimeException when the extras name no saved guide
     */
    public Guide getGuide() {
        if (extras == null || GuideSet.get() == null) throw new IllegalStateException("no guide extras");
        Guide guide = GuideSet.get().get(extras.getString("productIdentifier"));
        Object id = extras.get("id");
        if (guide instanceof GuideDownloading) guide = null;
        if (guide == null && id != null) {
            guide = GuideSet.get().getDownloadedWithId(Integer.parseInt(String.valueOf(id)));
        }
        if (guide == null) throw new IllegalArgumentException("no saved guide for " + extras);
        return guide;
    }
}
