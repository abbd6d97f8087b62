/*
 * Background task that first cancels the guide's scheduled alarms, while the guide is still in
 * GuideSet, then deletes its bundle folder. The task's result is whether that deletion succeeded.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.messaging.event.GuideDeleted;
import com.sydato.android.persistence.AlarmUpdater;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.migration.GuideGuideProvider;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Deletes a saved guide in the background: cancels its session alarms, removes its bundle folder,
 * then posts GuideDeleted (GuideSet drops it on that event).
 */
public class DeleteGuide extends Task<Boolean> {

    private final String productIdentifier;
    private final int guideId;
    private final Context context;

    public DeleteGuide(String productIdentifier, int guideId, Context context) {
        this.productIdentifier = productIdentifier;
        this.guideId = guideId;
        // Keeps only the application context, so the task doesn't hold an activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean execute() {
        Guide guide = GuideSet.get() != null ? GuideSet.get().get(productIdentifier) : null;
        // Alarms are cancelled only when the guide is found and has a summary; otherwise only the
        // folder is removed.
        if (guide != null && guide.getSummary() != null) {
            new AlarmUpdater(context, new GuideGuideProvider(guide)).cancel();
        }
        return new GuideBundle(GuideBundle.getDirectory(context, productIdentifier)).delete();
    }

    @Override
    protected void onPostExecute() {
        // GuideDeleted is posted whatever the deletion returned, so listeners hear of it even when
        // the folder could not be removed.
        new GuideDeleted(productIdentifier, guideId).post();
    }
}
