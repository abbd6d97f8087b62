/*
 * Builds a flat list of row labels from a guide summary's sessions and places, with a header label
 * before each section that has at least one match. The items list runs parallel to the adapter's
 * strings and holds null at header positions, so isEnabled and onItemClick can tell a header from
 * an entry by position alone. filter rebuilds both lists together; the constructor calls it with
 * null, which matches everything.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideObject;
import com.sydato.android.model.GuideSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A guide's sessions and places as plain list rows under a "Schedule" and a "Places" header,
 * optionally only those whose name holds a text. A tap opens the session or place.
 */
public class GuideContentAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

    private final Activity activity;
    private final GuideSummary summary;
    /**
     * Same length and order as the adapter's strings; null marks a header row.
     */
    private final List<GuideObject> items = new ArrayList<>();

    public GuideContentAdapter(Activity activity, GuideSummary summary) {
        super(activity, android.R.layout.simple_list_item_1);
        this.activity = activity;
        this.summary = summary;
        filter(null);
    }

    public void filter(String text) {
        // Change notifications are held back while rows are cleared and re-added, then sent once
        // at the end.
        setNotifyOnChange(false);
        clear();
        items.clear();
        // Null or blank text becomes "", which every name contains; for example " Keynote "
        // becomes "keynote" and matches "Opening Keynote".
        String query = text != null ? text.trim().toLowerCase(Locale.getDefault()) : "";
        addSection(R.string.GUIDE_SCHEDULE, summary.events, query);
        addSection(R.string.GUIDE_PLACES, summary.pois, query);
        notifyDataSetChanged();
    }

    private void addSection(int header, List<? extends GuideObject> section, String query) {
        boolean empty = true;
        for (GuideObject item : section) {
            // A null name counts as "", so it matches only an empty query.
            String name = item.getName() != null ? item.getName() : "";
            if (!name.toLowerCase(Locale.getDefault()).contains(query)) continue;
            // The header is added just before the first match, so a section with no matches gets
            // no header at all.
            if (empty) {
                items.add(null);
                add(activity.getString(header));
                empty = false;
            }
            items.add(item);
            add(name);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable.
        return items.get(position) != null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GuideObject item = items.get(position);
        if (item != null) activity.startActivity(Util.contentIntent(activity, item));
    }
}
