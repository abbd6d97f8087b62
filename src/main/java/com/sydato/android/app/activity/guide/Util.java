package com.sydato.android.app.activity.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.app.activity.guide.details.poi.PoiActivity;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideObject;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

/**
 * Intent helpers for guide screens.
 */
public class Util {

    /**
     * The extra as a long, whether it was put as a number or as text; -1 when absent or not a number.
     */
    public static long getLong(Intent intent, String key) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        Object value = extras != null ? extras.get(key) : null;
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * An intent for a guide screen, with the extras "id" (guide id) and "productIdentifier".
     */
    public static Intent guideIntent(Context context, Class<?> screen, long guideId) {
        Intent intent = new Intent(context, screen).putExtra("id", guideId);
        Guide guide = GuideSet.get() != null ? GuideSet.get().getDownloadedWithId((int) guideId) : null;
        if (guide != null) intent.putExtra("productIdentifier", guide.getProductIdentifier());
        return intent;
    }

    /**
     * Opens a session (EventActivity, extra "eventId") or a place (PoiActivity, extra "poiId"),
     * with the extras "id" (guide id) and "productIdentifier".
     */
    public static Intent contentIntent(Context context, GuideObject item) {
        boolean event = item instanceof GuideEvent;
        return new Intent(context, event ? EventActivity.class : PoiActivity.class)
                .putExtra("id", item.getGuideId())
                .putExtra("productIdentifier", item.getProductIdentifier())
                .putExtra(event ? "eventId" : "poiId", item.getId());
    }
}
