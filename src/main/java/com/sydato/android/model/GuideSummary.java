/*
 * Loads a saved guide's guide.json with Gson straight into the object under construction. It then
 * fills defaults so the product identifier, name, location and the three item lists are set even
 * after a failed read. Each track, event and POI is attached to the guide's numeric id and product
 * identifier. getEvent, getPoi and getTrack scan those lists by item id and return null when
 * nothing matches.
 */
package com.sydato.android.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideObject;
import com.sydato.android.guide.GuidePoi;
import com.sydato.android.guide.GuideTrack;
import com.sydato.android.persistence.GuideBundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A saved guide's metadata and content, read from guide.json in its bundle folder. An unreadable
 * file leaves the folder name as product identifier and name, and empty content.
 */
public class GuideSummary {

    public String id;
    public String productIdentifier;
    public String name;
    public int version;
    public boolean shouldLogEvents;
    public Date startDate;
    public Date endDate;
    public Location location;
    public List<GuideTrack> tracks;
    public List<GuideEvent> events;
    public List<GuidePoi> pois;

    public GuideSummary(String bundleDirName, Context context) {
        File file = new File(GuideBundle.getDirectory(context, bundleDirName), GuideBundle.GUIDE_JSON);
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                // A parse failure anywhere aborts fromJson and lands in the catch below. Fields
                // Gson had already set on this instance before the failure stay set.
                new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .registerTypeAdapter(GuideSummary.class, new InstanceCreator<GuideSummary>() {
                            @Override
                            public GuideSummary createInstance(Type type) {
                                // Returning this makes Gson fill the fields of the object being
                                // constructed instead of a new instance, which is how the
                                // constructor deserializes into itself.
                                return GuideSummary.this;
                            }
                        }).create().fromJson(reader, GuideSummary.class);
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is only logged, and the defaults below still
            // run.
            Log.w("GuideSummary", "unreadable " + file + ": " + e);
        }
        // An empty or null identifier falls back to the folder name. name falls back only on null,
        // so an empty name from the file is kept.
        if (TextUtils.isEmpty(productIdentifier)) productIdentifier = bundleDirName;
        if (name == null) name = productIdentifier;
        if (location == null) location = new Location();
        tracks = attach(tracks);
        events = attach(events);
        pois = attach(pois);
    }

    private <T extends GuideObject> List<T> attach(List<T> list) {
        if (list == null) list = new ArrayList<>();
        // The id is parsed again for each of the three lists. A missing or non-numeric id, e.g.
        // "abc", gives -1 to every item.
        long guideId = -1;
        try {
            guideId = Long.parseLong(id);
        } catch (NumberFormatException ignored) {
            // no numeric id: items keep -1
        }
        // Each item receives productIdentifier, so this must run after the fallbacks above have
        // set it.
        for (T item : list) item.attach(guideId, productIdentifier);
        return list;
    }

    public GuideEvent getEvent(long eventId) {
        return find(events, eventId);
    }

    public GuidePoi getPoi(long poiId) {
        return find(pois, poiId);
    }

    public GuideTrack getTrack(long trackId) {
        return find(tracks, trackId);
    }

    /**
     * Linear scan that returns the first item with a matching id, so later duplicates are never
     * found. The constructor replaced null lists with empty ones, which this loop relies on.
     */
    private static <T extends GuideObject> T find(List<T> list, long itemId) {
        for (T item : list) {
            if (item.getId() == itemId) return item;
        }
        return null;
    }

    /**
     * The guide's venue.
     */
    public static class Location {
        public String name;
        public String address;
        public String city;
        public String state;
        public double latitude;
        public double longitude;

        /**
         * "address, city, state", leaving out empty parts; the venue name when all are empty.
         */
        public String formattedAddress() {
            List<String> parts = new ArrayList<>();
            for (String part : new String[]{address, city, state}) {
                if (!TextUtils.isEmpty(part)) parts.add(part);
            }
            // Example: address empty, city "Austin", state "TX" gives "Austin, TX". With all three
            // empty it returns the name, or "" when the name is null too.
            return parts.isEmpty() ? (name != null ? name : "") : TextUtils.join(", ", parts);
        }
    }
}
