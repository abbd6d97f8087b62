/*
 * Shows one place of a downloaded guide, looked up in the guide's summary by the "poiId" extra. If
 * the guide or the place is missing, the screen shows a toast and finishes. The layout is inflated
 * through a PoiDetailsContext so its views can reach the guide and the place.
 */
package com.sydato.android.app.activity.guide.details.poi;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sydato.android.app.activity.guide.GuideActivity;
import com.sydato.android.app.activity.guide.Util;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuidePoi;

/**
 * A place of a saved guide (extras "id", "productIdentifier", "poiId"): its location, its to-do
 * button and its description.
 */
public class PoiActivity extends GuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-numeric "poiId" becomes -1 through Util.getLong.
        GuidePoi poi = guide != null ? guide.getSummary().getPoi(Util.getLong(getIntent(), "poiId")) : null;
        if (poi == null) {
            Toast.makeText(this, R.string.PLACE_NOT_FOUND, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setTitle(poi.getName());

        PoiDetailsContext context = new PoiDetailsContext(this, guide, poi);
        // PoiDetailsContext returns its own inflater clone, so views in this layout get that
        // context rather than the bare activity.
        View content = LayoutInflater.from(context).inflate(R.layout.activity_poi, null);
        setText((TextView) content.findViewById(R.id.location), poi.getLocation());
        setText((TextView) content.findViewById(R.id.description), poi.getDescription());
        setContentView(content);
    }

    private static void setText(TextView view, String text) {
        // Null or empty text hides the view; any other text is rendered as HTML.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(text != null ? Html.fromHtml(text) : null);
    }
}
