package com.sydato.android.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydato.android.app.activity.guide.ModuleActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.app.activity.guide.details.session.EventActivity;
import com.sydato.android.guide.GuideEvent;
import com.sydato.android.guide.GuideTrack;
import com.sydato.android.model.GuideSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The sessions of one track of a saved guide (extras "id", "productIdentifier", "trackId"),
 * by start time. A tap opens the session.
 */
public class ScheduleActivity extends ModuleActivity implements AdapterView.OnItemClickListener {

    private static final String TRACK_ID = "trackId";

    private final List<GuideEvent> events = new ArrayList<>();

    public static void start(Context context, GuideTrack track) {
        Intent intent = new Intent(context, ScheduleActivity.class)
                .putExtra("id", track.getGuideId())
                .putExtra("productIdentifier", track.getProductIdentifier())
                .putExtra(TRACK_ID, track.getId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GuideSummary summary = guide != null ? guide.getSummary() : null;
        long trackId = Util.getLong(getIntent(), TRACK_ID);
        GuideTrack track = summary != null ? summary.getTrack(trackId) : null;
        if (track == null) {
            finish();
            return;
        }
        setTitle(track.getName());
        for (GuideEvent event : summary.events) {
            if (event.getTracks().contains(trackId)) {
                events.add(event);
            }
        }
        Collections.sort(events, new Comparator<GuideEvent>() {
            @Override
            public int compare(GuideEvent a, GuideEvent b) {
                if (a.getStartTime() == null || b.getStartTime() == null) {
                    return a.getStartTime() == null ? (b.getStartTime() == null ? 0 : 1) : -1;
                }
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<GuideEvent>(this, android.R.layout.simple_list_item_2, android.R.id.text1, events) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                GuideEvent event = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(event.getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(EventActivity.formatTime(event));
                return row;
            }
        });
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(Util.contentIntent(this, events.get(position)));
    }
}
