package com.sydato.android.app.activity.discovery.download;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.model.GuideDetails;

/**
 * The guide details shown on the preview screen: copied from any GuideDetails, plus the id, redeem
 * code and launch URI taken from the intent. Passed to the screen as a sticky EventBus event.
 */
public class DownloadDetails extends DiscoveryApi.Item {

    private String code;
    private String launchUri;

    {
        id = -1;
    }

    /**
     * Merges the given details into these: every value the source has replaces the current one.
     *
     * @return this, with the merged details
     */
    public DownloadDetails transferFrom(GuideDetails details) {
        if (details == null) {
            return this;
        }
        if (details.getId() != null) {
            id = details.getId();
        }
        productIdentifier = pick(details.getProductIdentifier(), productIdentifier);
        name = pick(details.getName(), name);
        venue = pick(details.getVenue(), venue);
        start = pick(details.getStartDate(), start);
        end = pick(details.getEndDate(), end);
        icon = pick(details.getImage(), icon);
        if (details instanceof DownloadDetails) {
            code = pick(((DownloadDetails) details).code, code);
            launchUri = pick(((DownloadDetails) details).launchUri, launchUri);
        }
        return this;
    }

    private static <T> T pick(T value, T current) {
        return value != null ? value : current;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLaunchUri() {
        return launchUri;
    }

    public void setLaunchUri(String launchUri) {
        this.launchUri = launchUri;
    }
}
