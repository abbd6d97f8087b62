package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.GBWebView;

/**
 * Web view displays the description.  Handles no description
 */
public class DownloadDescriptionView extends GBWebView {

    private final DownloadDetailsContext context;
    private String description;

    public DownloadDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = (DownloadDetailsContext) context;

        // hide the vertical scroll bar
        setVerticalScrollBarEnabled(false);
    }

    /**
     * update the description html and reload it
     */
    public void update(String description) {
        this.description = description;
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        refresh();
    }

    /**
     * reload the html
     */
    private void refresh() {

        String description = this.description;

        if (TextUtils.isEmpty(description)) {

            // treat 'description not provided' as description text itself.
            description = "<p style='opacity:.4'>" + context.getString(R.string.NO_DESC_PROVIDED) + "</p>";

        } else {

            // trim surrounding whitespace
            description = description.trim();

            // show the view so the event description is visible.
            setVisibility(VISIBLE);
        }

        String page = wrap(description);
        loadData(page, "text/html", "UTF-8", EVENTDETAIL);

    }

    private String wrap(String page) {
        return "<html><head></head><body style=\"background-color:transparent\" bgcolor=\"transparent\">" + page + "</body></html>";
    }
}
