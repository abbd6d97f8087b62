/*
 * Draws a download button that shrinks from a full-width bar into a circle when tapped and draws a
 * progress ring around its icon while collapsed. The constructor and a one-shot pre-draw listener
 * take the measured size and derive the radius, the ring stroke and the icon size. collapse() and
 * expand() animate the corner radius and width through the getter/setter pairs, fade the text and
 * cross-fade the icon. Progress reaches onDraw only through setProgress or animateProgress.
 * Subclasses react to clicks through onStart and onCancel.
 */
package com.sydato.android.downloadbutton;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DownloadButton extends RelativeLayout implements View.OnClickListener {
    /**
     * The constructor casts the view's background to this type, so the layout must give the view a
     * GradientDrawable background.
     */
    private final GradientDrawable drawable;
    private RectF center;
    private RectF centerBounds;
    private ImageView iconView;
    private TransitionDrawable iconDrawable;
    private View textView;
    /**
     * Measured width from the first pre-draw pass; expand() animates back to this value.
     */
    private int fullWidth;
    private float strokeWidth;
    private float radius;
    private float progress = 0;
    private float max = 1;
    private float cornerRadius = 0;
    /**
     * Guards collapse() and expand() so that a repeated call starts no second animation and
     * returns false.
     */
    private boolean expanded = true;
    private Paint paint = new Paint();

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x77ffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        drawable = (GradientDrawable) getBackground();
        drawable.setCornerRadius(cornerRadius);
        setOnClickListener(this);
        // Sizes are only known after measurement, so the listener runs before the first draw and
        // removes itself at once, making the setup run only once.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                fullWidth = getMeasuredWidth();
                radius = getMeasuredHeight() / 2f;

                // Replaces a layout width such as match_parent with a fixed pixel value, because
                // the width animator reads its start value from getViewWidth.
                setViewWidth(fullWidth);
                // For a 60 px high view: radius 30, strokeWidth 10, paint stroke 10, and the arc
                // rectangle is inset 5 px inside a 60 px square, so the arc ends at the circle.
                strokeWidth = radius / 3f;
                paint.setStrokeWidth(strokeWidth);

                centerBounds = new RectF(0, 0, radius * 2, radius * 2);
                center = new RectF(centerBounds);
                center.inset(strokeWidth / 2, strokeWidth / 2);

                final ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                lp.width = (int) (radius * 2);
                lp.height = lp.width;
                // The padding keeps the icon inside the ring: with a 60 px height, the icon gets
                // the inner 50 px of a 60 px square.
                iconView.setPadding((int) (strokeWidth / 2), (int) (strokeWidth / 2), (int) (strokeWidth / 2), (int) (strokeWidth / 2));
                iconView.setLayoutParams(lp);
                return true;
            }
        });
    }

    public boolean collapse() {
        boolean result = false;
        if (expanded) {
            expanded = false;

            // The animators find setCornerRadius/setViewWidth and their getters by these names, so
            // renaming those methods breaks the animation. With a 60 px height, the target is a 60
            // px wide view with a 30 px corner radius, which is a circle.
            final PropertyValuesHolder cornerHolder = PropertyValuesHolder.ofFloat("cornerRadius", radius);
            final PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("viewWidth", (int) (radius * 2));
            ObjectAnimator.ofPropertyValuesHolder(this, cornerHolder, widthHolder).start();
            ObjectAnimator.ofFloat(textView, "alpha", 0).start();

            // Cross-fades the icon over 300 ms; expand() reverses it.
            iconDrawable.startTransition(300);
            result = true;
        }
        return result;
    }

    public boolean expand() {
        boolean result = false;
        if (!expanded) {
            expanded = true;

            final PropertyValuesHolder cornerHolder = PropertyValuesHolder.ofFloat("cornerRadius", 0);
            final PropertyValuesHolder widthHolder = PropertyValuesHolder.ofInt("viewWidth", fullWidth);
            ObjectAnimator.ofPropertyValuesHolder(this, cornerHolder, widthHolder).start();
            ObjectAnimator.ofFloat(textView, "alpha", 1).start();

            iconDrawable.reverseTransition(300);
            result = true;
        }
        return result;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        drawable.setCornerRadius(radius);
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setViewWidth(int width) {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        setLayoutParams(lp);
    }

    public int getViewWidth() {
        final ViewGroup.LayoutParams lp = getLayoutParams();
        return lp.width;
    }

    public void animateProgress(float progress) {
        final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "progress", progress);
        // Cancels an earlier running progress animator on this view, so rapid updates do not fight
        // each other.
        anim.setAutoCancel(true);
        anim.start();
    }

    public void setProgress(float newProgress) {
        progress = newProgress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float newMax) {
        // Clamps the progress to the new maximum: progress 5 with newMax 3 becomes 3.
        if (newMax < progress) {
            progress = Math.min(progress, newMax);
        }
        max = newMax;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // A tap toggles the state. Expanding also resets the progress to 0 before the subclass
        // hook runs.
        if (expanded) {
            collapse();
            onStart();
        } else {
            expand();
            setProgress(0);
            onCancel();
        }
    }

    /**
     * Empty hooks that subclasses override to start or cancel the actual work.
     */
    protected void onStart() {}

    protected void onCancel() {}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain children with these ids, and the icon's drawable must
        // be a TransitionDrawable, or the cast fails.
        textView = findViewById(R.id.text);
        iconView = (ImageView) findViewById(R.id.icon);
        iconDrawable = (TransitionDrawable) iconView.getDrawable();
        iconDrawable.setCrossFadeEnabled(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc starts at the top (−90°) and sweeps clockwise by progress/max of a full turn:
        // progress 0.25 with max 1 gives 90°.
        canvas.drawArc(center, -90f, (progress * 360f) / max, false, paint);
    }
}
