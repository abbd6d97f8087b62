package com.sydato.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's html view: pages are loaded with the style of the place they show in.
 */
public class GBWebView extends WebView {

    /** the style of an event or guide description */
    public static final String EVENTDETAIL = "eventdetail";

    private static final String EVENTDETAIL_CSS = "body{margin:0;padding:8px 16px;font-family:sans-serif;"
            + "font-size:15px;line-height:1.4;color:#444}a{color:#1F6FB2}img{max-width:100%}";

    public GBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the html with the style of the given place (one of the constants above).
     */
    public void loadData(String data, String mimeType, String encoding, String style) {
        String css = EVENTDETAIL.equals(style) ? EVENTDETAIL_CSS : null;
        String page = data;
        if (css != null) {
            String tag = "<style>" + css + "</style>";
            int head = page.indexOf("<head>");
            page = head >= 0 ? page.substring(0, head + 6) + tag + page.substring(head + 6) : tag + page;
        }
        loadDataWithBaseURL(null, page, mimeType, encoding, null);
    }
}
