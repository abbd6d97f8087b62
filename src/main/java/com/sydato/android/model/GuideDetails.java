package com.sydato.android.model;

import java.util.Date;

/**
 * The read-only catalogue data of a guide.
 */
public interface GuideDetails {
    Long getId();

    String getProductIdentifier();

    String getName();

    Venue getVenue();

    Date getStartDate();

    Date getEndDate();

    String getImage();
}
