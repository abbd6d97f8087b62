/*
 * Swaps the visibility of three children so that one state shows at a time: the inflated first
 * child as content, a spinner near the top, or a full-width text message. Callers drive it through
 * showLoading, showContent and showMessage, and the last two report the end of loading through
 * finishedLoading.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydato.android.util.DisplayUtil;

/**
 * Wraps the browse content (its first child) and switches between loading, content and message.
 * Showing content or a message ends loading (at start, or after showLoading), which the
 * BrowseListener hears once each time.
 */
public class BrowseContainerView extends FrameLayout {

    public interface BrowseListener {
        void onFinishedLoading();
    }

    private BrowseListener browseListener;
    private View content;
    private ProgressBar loadingView;
    private TextView messageView;
    /**
     * Starts true, so the first showContent or showMessage after inflation counts as the end of a
     * load even if showLoading was never called.
     */
    private boolean loading = true;

    public BrowseContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the extra views are added, so index 0 is the layout's own child; the views
        // added later come after it and draw above it.
        content = getChildAt(0);
        // In the layout editor the spinner and message are never created, so only the content
        // shows.
        if (isInEditMode()) {
            return;
        }
        int padding = DisplayUtil.dpToPx(getContext(), 24);

        loadingView = new ProgressBar(getContext());
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        loadingParams.topMargin = padding;
        addView(loadingView, loadingParams);

        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Both start hidden, so the content stays visible until a show method is called.
        loadingView.setVisibility(GONE);
        messageView.setVisibility(GONE);
    }

    public void setBrowseListener(BrowseListener browseListener) {
        this.browseListener = browseListener;
    }

    void showContent() {
        content.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        messageView.setVisibility(GONE);
        finishedLoading();
    }

    void showLoading() {
        loading = true;
        // INVISIBLE keeps the content's size in the layout while the spinner shows, unlike the
        // GONE that showMessage uses.
        content.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        messageView.setVisibility(GONE);
    }

    void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        content.setVisibility(GONE);
        finishedLoading();
    }

    private void finishedLoading() {
        // With no listener set, the flag stays true, so a listener set later still hears the
        // pending finish.
        if (loading && browseListener != null) {
            loading = false;
            browseListener.onFinishedLoading();
        }
    }
}
