package com.sydato.android.model;

import android.text.TextUtils;

/**
 * Where a guide's event takes place.
 */
public class Venue {
    public String name;
    public String address;
    public String city;
    public String state;
    public double latitude;
    public double longitude;

    /**
     * "name, address, City, ST", leaving out the empty parts.
     */
    public String getDisplayString() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{name, address, city, state}) {
            if (!TextUtils.isEmpty(part)) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
