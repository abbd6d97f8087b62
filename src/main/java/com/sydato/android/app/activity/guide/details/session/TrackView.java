package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydato.android.app.activity.ScheduleActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.guide.GuideTrack;

/**
 * A clickable row that shows a schedule track's name with its icon tinted in the track's colour. A
 * click opens ScheduleActivity for that track and then notifies an optional listener. bind uses
 * the views found in onFinishInflate, so it must run after inflation.
 */
public class TrackView extends RelativeLayout implements View.OnClickListener {

    public interface Listener {
        void onClick(GuideTrack track);
    }

    private ImageView iconView;
    private TextView nameView;

    private GuideTrack track;
    private Listener listener;

    /**
     * Turns the track's hex string into a colour int; any parse exception, such as a malformed or
     * absent value, leaves it at 0, which is fully transparent.
     */
    public static int getColor(GuideTrack track) {
        int color = 0;
        try {
            color = Color.parseColor(track.getHexValue());
        } catch (Exception ignored) {
            // Ignore parse error and use the transparent color
        }
        return color;
    }

    public void bind(GuideTrack track) {
        this.track = track;
        int color = getColor(track);

        nameView.setText(track.getName());
        iconView.setColorFilter(null);
        // MULTIPLY scales the icon by the track colour, so a colour of 0 also makes the icon's
        // alpha zero and the icon stops showing.
        iconView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The schedule screen is always started, with or without a listener, before the listener
        // is notified.
        ScheduleActivity.start(getContext(), track);

        if (listener != null) {
            listener.onClick(track);
        }
    }

    public TrackView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The offered width is kept as the size but its mode is changed to UNSPECIFIED, so
        // RelativeLayout is not held to the parent's width limit when measuring.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
