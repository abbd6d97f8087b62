package com.sydato.android.controller.urilauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.app.activity.discovery.download.DownloadDetailsActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.List;

/**
 * Turns an app link into the Intent that opens it. Guide links are "gb://guide/&lt;id&gt;" and, as
 * printed in QR codes, "http(s)://&lt;host&gt;/guide/&lt;id&gt;". A saved guide opens in its
 * ContainerActivity (extras "id" as a long and "productIdentifier"); any other guide opens its
 * preview, DownloadDetailsActivity, with the int extra "guideId" and the link as launch uri.
 */
public class UriLauncher {

    public static final String EXTRA_PRODUCT_IDENTIFIER = "productIdentifier";

    private UriLauncher() {
    }

    /**
     * @return the intent for the link, or null when it is no link of this app
     */
    public static Intent getIntent(String uri, Context context) {
        int guideId = getGuideId(uri);
        if (guideId <= 0) {
            return null;
        }

        Guide guide = GuideSet.get() == null ? null : GuideSet.get().getDownloadedWithId(guideId);
        if (guide != null) {
            return Util.guideIntent(context, ContainerActivity.class, guideId);
        }

        return DownloadDetailsActivity.makeIntent(guideId, uri.trim(), context);
    }

    /**
     * The guide id of a guide link, or -1.
     */
    static int getGuideId(String uri) {
        if (uri == null) {
            return -1;
        }
        Uri parsed = Uri.parse(uri.trim());
        String scheme = parsed.getScheme() == null ? "" : parsed.getScheme().toLowerCase();
        List<String> segments = parsed.getPathSegments();
        String id = null;

        if (scheme.equals("gb") && "guide".equalsIgnoreCase(parsed.getHost()) && segments.size() == 1) {
            id = segments.get(0);
        } else if ((scheme.equals("http") || scheme.equals("https")) && parsed.getHost() != null
                && segments.size() == 2 && "guide".equalsIgnoreCase(segments.get(0))) {
            id = segments.get(1);
        }

        if (id == null || !id.matches("\\d{1,9}")) {
            return -1;
        }
        return Integer.parseInt(id);
    }
}
