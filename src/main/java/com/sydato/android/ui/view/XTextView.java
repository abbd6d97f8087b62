package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text comes from getMyText(), which subclasses override; it shows it again each
 * time it is attached or refreshed.
 */
public class XTextView extends TextView {

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the text to show; by default the text the layout gave
     */
    protected String getMyText() {
        CharSequence text = getText();
        return text == null ? null : text.toString();
    }

    public void refresh() {
        setText(getMyText());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }
}
