package com.sydato.android.app.activity.discovery.download;

import com.sydato.android.model.GuideDetails;
import com.sydato.android.model.Venue;

import java.util.Date;

/**
 * The guide details shown on the preview screen: copied from any GuideDetails, plus the id, redeem
 * code and launch URI taken from the intent. Passed to the screen as a sticky EventBus event.
 */
public class DownloadDetails implements GuideDetails {

    private long id = -1;
    private String productIdentifier;
    private String name;
    private Venue venue;
    private Date startDate;
    private Date endDate;
    private String image;
    private String code;
    private String launchUri;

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
        startDate = pick(details.getStartDate(), startDate);
        endDate = pick(details.getEndDate(), endDate);
        image = pick(details.getImage(), image);
        if (details instanceof DownloadDetails) {
            code = pick(((DownloadDetails) details).code, code);
            launchUri = pick(((DownloadDetails) details).launchUri, launchUri);
        }
        return this;
    }

    private static <T> T pick(T value, T current) {
        return value != null ? value : current;
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Venue getVenue() {
        return venue;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    @Override
    public Date getEndDate() {
        return endDate;
    }

    @Override
    public String getImage() {
        return image;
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
