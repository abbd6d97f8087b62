/*
 * Builds the pages for a ViewPager of guide cards and inflates one card view per page. setGuides
 * copies the given list and calls notifyDataSetChanged, which is overridden to rebuild the pages
 * before the pager reads counts or views; for the first row, saved guides are merged in front.
 * indexOf lets callers find a card's position in the merged list by its product identifier.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.appcore.R;
import com.sydato.android.model.BrowseItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide cards of one browse row. The first row shows the saved guides of GuideSet (including
 * those still downloading) ahead of the given guides. Each page is a GuidePageView tagged with its
 * Integer position.
 */
class GuidePagerAdapter extends PagerAdapter {

    private final Context context;
    private final boolean firstRow;
    private List<GuideItem> guides = new ArrayList<>();
    /**
     * Rebuilt on every notifyDataSetChanged from guides, plus GuideSet for the first row; every
     * position lookup reads this list.
     */
    private final List<GuideItem> pages = new ArrayList<>();

    GuidePagerAdapter(Context context, boolean firstRow) {
        this.context = context;
        this.firstRow = firstRow;
    }

    void setGuides(List<GuideItem> guides) {
        // Copied, so later changes to the caller's list do not reach the pages until the next
        // setGuides.
        this.guides = new ArrayList<>(guides);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        pages.clear();
        List<String> shown = new ArrayList<>();
        // Example: saved guides A and B with given guides B and C give the pages A, B, C, where B
        // is the saved guide's item. Given guides are checked only against saved ones, so repeats
        // within the given list stay.
        if (firstRow && GuideSet.get() != null) {
            for (Guide guide : GuideSet.get()) {
                pages.add(toItem(guide));
                shown.add(guide.getProductIdentifier());
            }
        }
        for (GuideItem guide : guides) {
            if (!shown.contains(guide.productIdentifier)) {
                pages.add(guide);
            }
        }
        // The pages must be rebuilt before the base call, since the pager then reads getCount and
        // item positions.
        super.notifyDataSetChanged();
    }

    int indexOf(String productIdentifier) {
        for (int i = 0; i < pages.size(); i++) {
            // Pages with no product identifier never match. With the pages above, indexOf of C is
            // 2, and an absent identifier gives -1.
            if (pages.get(i).productIdentifier != null && pages.get(i).productIdentifier.equals(productIdentifier)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching and then added by hand, because the adapter must put each
        // page into the container itself.
        GuidePageView page = (GuidePageView) LayoutInflater.from(context)
                .inflate(R.layout.view_guide_card, container, false);
        page.setTag(Integer.valueOf(position));
        page.setItem(pages.get(position));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every change rebuilds the pages, so positions and tags stay in step with the list.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public float getPageWidth(int position) {
        // Each card takes 80% of the pager's width, so part of the next card shows.
        return 0.8f;
    }

    private static GuideItem toItem(Guide guide) {
        GuideItem item = new GuideItem();
        item.type = BrowseItem.TYPE_GUIDE;
        item.id = guide.getGuideId();
        item.name = guide.getName();
        item.productIdentifier = guide.getProductIdentifier();
        // A guide without a summary gives an item with no start or end date set.
        if (guide.getSummary() != null) {
            item.startDate = guide.getSummary().startDate;
            item.endDate = guide.getSummary().endDate;
        }
        return item;
    }
}
