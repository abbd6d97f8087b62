package com.sydato.android.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView for images loaded into a view of fixed size (cards in a pager): changing the
 * drawable does not request a new layout, since the view's size cannot change with it.
 */
public class ImageViewFastBitmap extends ImageView {

    private boolean settingDrawable;

    public ImageViewFastBitmap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        settingDrawable = true;
        super.setImageDrawable(drawable);
        settingDrawable = false;
    }

    @Override
    public void requestLayout() {
        if (settingDrawable && hasFixedSize()) {
            return;
        }
        super.requestLayout();
    }

    private boolean hasFixedSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        return params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT
                && params.height != ViewGroup.LayoutParams.WRAP_CONTENT && getWidth() > 0;
    }
}
