/*
 * Base layout for browse screens. It holds category header rows added to a container, two
 * horizontal guide pagers with their own adapters, an optional second header and two dividers.
 * Subclasses supply data through the protected setters, and the loading, content and error states
 * are handed to a parent BrowseContainerView. While attached, the view listens on EventBus for
 * guide set updates. A removal fades the removed page and slides the following pages left before
 * refreshing, and any other update just refreshes. In edit mode the adapters and header map stay
 * null and the view lookups are skipped.
 */
package com.sydato.android.app.activity.discovery.browse;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.sydato.android.app.activity.CategoryActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.discoverycontainer.EmptyAnimatorListener;
import com.sydato.android.messaging.event.GuideSetUpdated;
import com.sydato.android.model.CategoryItem;
import com.sydato.android.model.GuideItem;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.util.DisplayUtil;
import com.squareup.picasso.Target;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrowseBaseView extends LinearLayout {

    /**
     * Upper bound on how many guides filterListToDisplay keeps.
     */
    protected static final int NUM_GUIDES_DISPLAY = 10;

    // ViewGroup to add category headers to
    private ViewGroup headersContainer;
    private ViewPager firstRow;
    private ViewPager secondRow;

    private View divider;
    private View divider2;
    private CategoryTitleItemView secondHeader;

    private final GuidePagerAdapter firstRowAdapter;
    private final GuidePagerAdapter secondRowAdapter;

    // Maps category names to their views
    private Map<String, CategoryTitleItemView> categoryHeaders;

    /**
     * EventBus calls this on the main thread, following its onEventMainThread naming rule, only
     * while the view is registered.
     */
    public void onEventMainThread(GuideSetUpdated event) {
        if (event instanceof GuideSetUpdated.Removed) {
            String productIdentifier = ((GuideSetUpdated.Removed) event).productIdentifier;

            animateDeleteGuide(productIdentifier);
        } else {
            refresh();
        }
    }

    public BrowseBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout preview gets no adapters or header map, so most methods here would fail in
        // edit mode.
        if (isInEditMode()) {
            firstRowAdapter = null;
            secondRowAdapter = null;
        } else {
            categoryHeaders = new LinkedHashMap<>();
            firstRowAdapter = new GuidePagerAdapter(getContext(), true);
            secondRowAdapter = new GuidePagerAdapter(getContext(), false);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) return;

        firstRow = (ViewPager) findViewById(R.id.first_content_row);
        firstRow.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_browse_guide_page_margin));

        divider = findViewById(R.id.divider);
        divider2 = findViewById(R.id.divider2);

        secondHeader = (CategoryTitleItemView) findViewById(R.id.second_header);
        secondRow = (ViewPager) findViewById(R.id.second_content_row);
        secondRow.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_browse_guide_page_margin));

        headersContainer = (ViewGroup) findViewById(R.id.headers_container);

        firstRow.setAdapter(firstRowAdapter);
        secondRow.setAdapter(secondRowAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so events are only delivered while the view is in a
        // window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Sets the header for a given category or creates a new view for it.
     *
     * @param viewModel The model for the category to create the view for.
     */
    protected void setCategoryHeader(final CategoryItem viewModel, boolean showIcons) {
        // Headers are keyed by category name. An existing header has its title and icon updated in
        // place, while a new name inflates and appends a header; showIcons only takes effect when
        // the header is created.
        if(categoryHeaders.containsKey(viewModel.name)) {
            CategoryTitleItemView view = categoryHeaders.get(viewModel.name);

            if (view != null) {
                view.setTitle(viewModel.name);

                // A non-zero result is a bundled icon. Zero means a remote image may already be
                // loading into the view.
                int icon = setIcon(view, viewModel);

                if (icon != 0) {
                    view.setIcon(icon);
                }
            }

        } else {
            categoryHeaders.put(viewModel.name, addCategoryHeaderView(viewModel, showIcons));
        }

    }

    /**
     * Always uses the events icon whatever the category, and each call replaces the click
     * listener.
     */
    protected void setSecondHeader(final CategoryItem viewModel) {
        divider.setVisibility(VISIBLE);
        secondHeader.setVisibility(VISIBLE);
        secondHeader.setTitle(viewModel.name);
        secondHeader.setIcon(R.drawable.ic_category_events_small);
        secondHeader.toggleContinueIndicatorWithText(true);

        secondHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presentCategoryView(viewModel);
            }
        });
    }

    /**
     * Displays the given guide list.
     *
     * @param guides the list to display
     */
    protected void setGuides(List<GuideItem> guides) {
        firstRow.setVisibility(VISIBLE);
        firstRowAdapter.setGuides(guides);

        showContent();
    }

    protected void setSecondaryGuideList(List<GuideItem> guides) {
        divider2.setVisibility(VISIBLE);
        secondRow.setVisibility(VISIBLE);
        secondRowAdapter.setGuides(guides);
    }

    /**
     * The parent is expected to be a BrowseContainerView. If it is not, the cast error is printed
     * and the call does nothing.
     */
    protected void showContent() {
        ViewParent viewParent = getParent();

        if (viewParent != null) {
            try {
                ((BrowseContainerView) viewParent).showContent();
            } catch (ClassCastException ex){
                ex.printStackTrace();
            }
        }
    }

    protected void showLoading() {
        ViewParent viewParent = getParent();

        if (viewParent != null) {
            try {
                ((BrowseContainerView) viewParent).showLoading();
            } catch (ClassCastException ex){
                ex.printStackTrace();
            }
        }
    }

    protected void showErrorMessage() {

        // The parent is checked when the delayed task runs, 500 ms later, so a view detached by
        // then shows no message.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewParent viewParent = getParent();

                if (viewParent != null) {
                    try {
                        ((BrowseContainerView) viewParent).showMessage(getContext().getString(R.string.GUIDE_DOWNLOAD_NETWORK_ERROR));
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }, 500);
    }

    /**
     * Returns the live map, so changes made by callers affect this view's own header lookups.
     */
    protected Map<String, CategoryTitleItemView> getCategoryHeaderItems() {
        return categoryHeaders;
    }

    protected void notifyDataSetChanged() {
        firstRowAdapter.notifyDataSetChanged();
        secondRowAdapter.notifyDataSetChanged();
    }

    protected List<GuideItem> filterListToDisplay(List<GuideItem> guides) {
        // For 25 guides this returns a view of the first 10 that is backed by the original list;
        // 10 or fewer come back unchanged.
        return (!guides.isEmpty() && guides.size() > NUM_GUIDES_DISPLAY) ? guides.subList(0, NUM_GUIDES_DISPLAY) : guides;
    }

    private CategoryTitleItemView addCategoryHeaderView(final CategoryItem viewModel, boolean showIcon) {
        LayoutInflater inflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with this view as parent only to get layout params. It is attached to the
        // headers container below, followed by its own divider.
        CategoryTitleItemView view = (CategoryTitleItemView) inflater.inflate(R.layout.item_discovery_category_title, this, false);

        view.setTitle(viewModel.name);
        view.setCategoryItem(viewModel);

        int icon = setIcon(view, viewModel);

        if (icon != 0) {
            view.setIcon(icon);
        }

        view.toggleShowIcon(showIcon);
        view.toggleContinueIndicatorWithText(true);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presentCategoryView(viewModel);
            }
        });

        headersContainer.addView(view);
        headersContainer.addView(createDivider());

        return view;
    }

    private void refresh() {
        firstRowAdapter.notifyDataSetChanged();
        secondRowAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the category screen with a slide-in animation. The context must be an Activity, or the
     * cast fails.
     */
    private void presentCategoryView(CategoryItem item) {
        Context context = getContext();
        Intent intent = new Intent(context, CategoryActivity.class);
        item.setExtras(intent);
        Bundle bundle = ActivityOptionsCompat
                .makeCustomAnimation(context, R.anim.slide_left_in, R.anim.hold)
                .toBundle();

        ActivityCompat.startActivity((Activity) context, intent, bundle);
    }

    /**
     * The header view itself is the Picasso target. When the slug has no bundled icon and a URL
     * exists, the remote image is loaded with the featured icon as placeholder and on error.
     */
    private int setIcon(Target target, final CategoryItem item) {
        int drawableIcon = getCategoryDrawable(item.slug);

        if (drawableIcon == 0) {
            //Add something generic until real icon is downloaded
            if (!TextUtils.isEmpty(item.imageUrl)) {
                PicassoWithFixedSSL.with(getContext())
                  .load(item.imageUrl)
                  .placeholder(R.drawable.ic_category_featured_small)
                  .error(R.drawable.ic_category_featured_small)
                  .into(target);
            }
        }

        return drawableIcon;
    }

    private View createDivider() {
        View view = new View(getContext());
        view.setBackgroundResource(R.color.row_divider);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.row_divider_height));
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Maps known category slugs to bundled icons and returns 0 for any other slug.
     */
    private int getCategoryDrawable(String id) {
        int imageRes = 0;

        if ("events".equals(id)) {
            imageRes = R.drawable.ic_category_events_small;
        } else if ("schools".equals(id)) {
            imageRes = R.drawable.ic_category_schools_small;
        } else if ("community".equals(id)) {
            imageRes = R.drawable.ic_category_community_small;
        } else if ("museums".equals(id)) {
            imageRes = R.drawable.ic_category_museums_small;
        } else if ("associations".equals(id)) {
            imageRes = R.drawable.ic_category_associations_small;
        } else if ("personal-events".equals(id)) {
            imageRes = R.drawable.ic_category_personal_events_small;
        } else if ("airports".equals(id)) {
            imageRes = R.drawable.ic_category_airports_small;
        } else if ("nationalparks".equals(id)) {
            imageRes = R.drawable.ic_category_parks_small;
        }

        return imageRes;
    }

    private void animateDeleteGuide(String productIdentifier) {
        // Pages are found by a tag equal to their position. The pages after the removed one start
        // at pos + 1.
        int pos = firstRowAdapter.indexOf(productIdentifier);
        final int initial = pos + 1;

        View removedView = firstRow.findViewWithTag(pos);

        if (removedView != null) {
            ObjectAnimator.ofFloat(removedView, "alpha", 0.0f).start();

            List<Animator> animators = getPageViewAnimators(initial);

            AnimatorSet animatorSet =  new AnimatorSet();
            animatorSet.playTogether(animators);

            animatorSet.addListener(new EmptyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The adapters are refreshed only after the slide has ended, so the rebinding
                    // does not cut the animation short.
                    refresh();
                }
            });

            animatorSet.start();
        } else {
            // With no visible page to animate, the rows are refreshed at once.
            refresh();
        }
    }

    /**
     * Each following page that is present is shifted left by its width minus 8dp; a 300 px page at
     * density 3 moves by −276 px.
     */
    private List<Animator> getPageViewAnimators(int initial) {

        List<Animator> animators = new ArrayList<>();

        for (int i = initial; i < firstRowAdapter.getCount(); i++) {
            GuidePageView transView = (GuidePageView) firstRow.findViewWithTag(i);

            // If the first following page is present but not downloaded, the whole slide is
            // skipped. Later pages are not checked.
            if (i == initial && transView != null && !transView.isDownloaded()) {
                break;
            }

            if (transView != null) {
                float translationX = transView.getWidth() - DisplayUtil.dpToPx(getContext(), 8);
                ObjectAnimator animTrans = ObjectAnimator.ofFloat(transView, "translationX", -translationX);
                animators.add(animTrans);
            }
        }

        return animators;
    }
}
