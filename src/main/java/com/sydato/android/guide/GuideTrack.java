package com.sydato.android.guide;

/**
 * A schedule track: name and colour ("#RRGGBB"), as in guide.json's "tracks".
 */
public class GuideTrack extends GuideObject {

    private String hexValue;

    public String getHexValue() {
        return hexValue;
    }
}
