// A plain stand-in for the map renderer: where the map would draw, it shows the venue's coordinates as text.
package com.sydato.android.mapview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * A small map of one location. It takes the activity's lifecycle calls the way a map view does;
 * the placeholder has nothing to forward them to.
 */
public class LocationViewCompat extends TextView {

    private boolean hasLocation;

    public LocationViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void onCreate(Bundle savedInstanceState) {
        // the placeholder keeps no state of its own
    }

    public void onResume() {
        // nothing renders, so nothing resumes
    }

    public void onPause() {
        // nothing renders, so nothing pauses
    }

    public void onDestroy() {
        // nothing to release
    }

    /**
     * Centres the map on the location; 0,0 counts as no location.
     */
    public void setLocation(double latitude, double longitude) {
        if (latitude == 0 && longitude == 0) {
            return;
        }
        hasLocation = true;
        setText(String.format(Locale.US, "%.5f, %.5f", latitude, longitude));
    }

    /**
     * @return true until a location has been set
     */
    public boolean isEmptyLocationView() {
        return !hasLocation;
    }

    /**
     * Hides the map, e.g. before its pane slides out.
     */
    public void hideLocationViewCompat() {
        setVisibility(INVISIBLE);
    }
}
