/*
 * Keeps one PageImpl per added layout and uses the PageImpl itself as the pager's key object.
 * instantiateItem inflates the layout into the container and records the view on the page, and
 * destroyItem removes that view and clears it. isViewFromObject matches a view against the page's
 * current view.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter with one page per layout, in the order they are added.
 */
public class SimpleViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<PageImpl> pages = new ArrayList<>();

    protected SimpleViewPagerAdapter(Context context) {
        this.context = context;
    }

    protected void add(int layoutRes) {
        pages.add(new PageImpl(layoutRes));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * @throws IndexOutOfBoundsException for a position outside the pages
     */
    public Object getItem(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageImpl page = pages.get(position);
        // Inflated without attaching so it can be added explicitly on the next line; a new view is
        // created each time a page is instantiated.
        View view = LayoutInflater.from(context).inflate(page.getLayoutRes(), container, false);
        container.addView(view);
        page.setView(view);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PageImpl page = (PageImpl) object;
        container.removeView(page.getView());
        page.setView(null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((PageImpl) object).getView() == view;
    }
}
