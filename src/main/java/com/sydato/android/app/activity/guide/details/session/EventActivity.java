/*
 * Shows one session of a downloaded guide, found in the guide's summary by the "eventId" extra. If
 * the guide or the session is missing, the screen shows a toast and finishes. The name, the
 * formatted time, the HTML description and one TrackView per known track are filled in once. The
 * SessionActionView is bound to the session, refreshed on every resume and passed every activity
 * result.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.app.activity.guide.GuideActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.session.action.SessionActionView;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideTrack;
import com.sydato.android.model.GuideSummary;

import java.text.DateFormat;

/**
 * A session of a saved guide (extras "id", "productIdentifier", "eventId"): name, time, its
 * tracks and the add/remove button.
 */
public class EventActivity extends GuideActivity {

    /**
     * Stays null when onCreate finishes early, which is why onResume and onActivityResult check
     * it.
     */
    private SessionActionView actionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideSummary summary = guide != null ? guide.getSummary() : null;
        // A missing or non-numeric "eventId" becomes -1 through Util.getLong.
        GuideEvent event = summary != null ? summary.getEvent(Util.getLong(getIntent(), "eventId")) : null;
        if (event == null) {
            Toast.makeText(this, R.string.SESSION_NOT_FOUND, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The layout is set only after the session is found; the early-finish path never inflates
        // it.
        setContentView(R.layout.activity_event);
        setTitle(event.getName());
        ((TextView) findViewById(R.id.name)).setText(event.getName());
        ((TextView) findViewById(R.id.time)).setText(formatTime(event));
        TextView description = (TextView) findViewById(R.id.description);
        // A null or empty description hides the view; any other text is parsed as HTML.
        if (TextUtils.isEmpty(event.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(Html.fromHtml(event.getDescription()));
        }

        ViewGroup tracks = (ViewGroup) findViewById(R.id.tracks);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Long trackId : event.getTracks()) {
            // Null track ids and ids the summary doesn't know are skipped, so fewer tracks may
            // appear than the session lists.
            GuideTrack track = trackId != null ? summary.getTrack(trackId) : null;
            if (track != null) {
                // Inflating against tracks without attaching gives the view the container's layout
                // params, and it is bound before being added.
                TrackView trackView = (TrackView) inflater.inflate(R.layout.item_track, tracks, false);
                trackView.bind(track);
                tracks.addView(trackView);
            }
        }

        actionView = (SessionActionView) findViewById(R.id.session_action);
        actionView.bind(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored status may have changed elsewhere (sync, another screen).
        if (actionView != null) {
            actionView.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (actionView != null) {
            // Forwarded after super, so the button can act on results of screens it started.
            actionView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * "Mar 1, 2027 9:00 AM – 10:00 AM"; empty without a start time.
     */
    public static String formatTime(GuideEvent event) {
        // Without a start time nothing is shown, even if an end time exists.
        if (event.getStartTime() == null) {
            return "";
        }
        // The start shows a medium date plus a short time in the default locale; the end below
        // shows only a short time, so an end on another day appears without its date.
        String start = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(event.getStartTime());
        if (event.getEndTime() == null) {
            return start;
        }
        return start + " – " + DateFormat.getTimeInstance(DateFormat.SHORT).format(event.getEndTime());
    }
}
