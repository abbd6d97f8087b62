package com.sydato.android.guide;

/**
 * A place of a guide (booth, room), as in guide.json's "pois".
 */
public class GuidePoi extends GuideObject {

    private String location;
    private boolean allowAdd;

    public String getLocation() {
        return location;
    }

    public boolean getAllowAdd() {
        return allowAdd;
    }
}
