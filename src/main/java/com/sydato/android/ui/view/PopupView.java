package com.sydato.android.ui.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow for an anchor view, its content inflated from getPopupResource(). Subclasses
 * place and show it.
 */
public abstract class PopupView {

    protected final PopupWindow popup;

    protected PopupView(View anchor) {
        View content = LayoutInflater.from(anchor.getContext()).inflate(getPopupResource(), null);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets outside touches dismiss the popup on every API level.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract int getPopupResource();

    public void dismiss() {
        popup.dismiss();
    }
}
