/*
 * A text view that shows a location string and hides itself when that string is null or empty.
 */
package com.sydato.android.app.activity.discovery.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sydato.android.ui.view.XTextView;

public class DownloadLocationView extends XTextView {

    private String location;

    public DownloadLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both null and "" give GONE, and getMyText turns "" into null, so no empty text is ever set.
     */
    public void update(String location) {
        this.location = location;

        setVisibility(TextUtils.isEmpty(location) ? View.GONE : View.VISIBLE);
        setText(getMyText());
    }

    @Override
    protected String getMyText() {
        String text = location;

        if (TextUtils.isEmpty(text)) {
            text = null;
        }

        return text;
    }
}
