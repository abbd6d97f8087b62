package com.sydato.android.guide;

/**
 * The venue of a guide as the guide-details response gives it (Gson-mapped).
 */
public class GuideVenue {

    private String name;
    private String address;
    private Double latitude;
    private Double longitude;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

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
