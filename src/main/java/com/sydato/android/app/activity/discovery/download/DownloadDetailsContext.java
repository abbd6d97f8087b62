package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;

/**
 * The inflation context of the preview layout: its base is the DownloadDetailsActivity, and it
 * carries the DownloadDetails (guide id, code, launch URI) to every view inflated with it.
 */
class DownloadDetailsContext extends ContextWrapper {

    private final DownloadDetails details;
    private final boolean detailsProvided;

    DownloadDetailsContext(Context base, DownloadDetails details, boolean detailsProvided) {
        super(base);
        this.details = details;
        this.detailsProvided = detailsProvided;
    }

    /**
     * @return a clone of the inflater whose views get this context
     */
    LayoutInflater wrap(LayoutInflater inflater) {
        return inflater.cloneInContext(this);
    }

    long getId() {
        return details.getId();
    }

    String getCode() {
        return details.getCode();
    }

    String getLaunchUri() {
        return details.getLaunchUri();
    }

    DownloadDetails getDownloadDetails() {
        return details;
    }

    /**
     * @return true when the details came as the sticky DownloadDetails event (no lookup needed)
     */
    boolean wasDetailsProvided() {
        return detailsProvided;
    }
}
