package com.sydato.android.guide;

/**
 * The venue of a guide as the guide-details response gives it (Gson-mapped).
 */
public class GuideVenue {

    private Double latitude;
    private Double longitude;

    /**
     * 0 when the response has no coordinate.
     */
    public Double getLatitude() {
        return latitude == null ? Double.valueOf(0) : latitude;
    }

    public Double getLongitude() {
        return longitude == null ? Double.valueOf(0) : longitude;
    }
}
