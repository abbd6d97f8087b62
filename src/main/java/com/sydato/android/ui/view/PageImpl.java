package com.sydato.android.ui.view;

import android.view.View;

/**
 * One page of a SimpleViewPagerAdapter: its layout and, while the pager holds it, its view.
 */
public class PageImpl {

    private final int layoutRes;
    private View view;

    PageImpl(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    int getLayoutRes() {
        return layoutRes;
    }

    /**
     * Null until the pager has instantiated the page, and again once it destroyed it.
     */
    public View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }
}
