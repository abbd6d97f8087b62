/*
 * A guide as the server lists it, also readable as GuideDetails. The getters expose the public
 * fields, with icon returned as the image and the inherited id copied into a Long. needsAppUpdate
 * compares the guide's minimum app version with the installed one.
 */
package com.sydato.android.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A guide in the browse rows, as the server lists it.
 */
public class GuideItem extends BrowseItem implements GuideDetails {
    public String productIdentifier;
    public String name;
    public String icon;
    public Date startDate;
    public Date endDate;
    /**
     * Read from the JSON key "minAppVersion-Android". It stays 0 when the key is absent, so such a
     * guide needs no update for any versionCode of 0 or more.
     */
    @SerializedName("minAppVersion-Android") public int minAppVersion;
    public int bundleVersion;
    public Venue venue;

    /**
     * True when the guide asks for a newer app than this one (its versionCode).
     */
    public boolean needsAppUpdate(Context context) {
        try {
            int versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
            return minAppVersion > versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be looked up, the guide counts as compatible rather
            // than blocked.
            return false;
        }
    }

    @Override
    public Long getId() {
        // Copies the inherited id into a Long and keeps null when the item has no id.
        return id == null ? null : Long.valueOf(id.longValue());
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
        return icon;
    }
}
