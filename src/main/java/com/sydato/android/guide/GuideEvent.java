package com.sydato.android.guide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A session of a guide's schedule, as in guide.json's "events".
 */
public class GuideEvent extends GuideObject {

    private Date startTime;
    private Date endTime;
    private List<Long> tracks;
    private boolean limited;

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * Ids of the tracks the session belongs to; never null.
     */
    public List<Long> getTracks() {
        return tracks != null ? tracks : new ArrayList<Long>();
    }

    public boolean isLimited() {
        return limited;
    }
}
