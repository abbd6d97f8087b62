/*
 * Shows the onboarding pager: a ViewPager of the adapter's pages, an indicator that shows one
 * child per selected page, signup, login and explore controls, and fade and slide effects while
 * swiping. Clicks, and the activity lifecycle events received through an observer registered on
 * the ObservableActivity, are passed to OnboardingPresenter. The presenter calls back here for the
 * current index, the bottom-text visibility, setting the result and finishing. In edit mode the
 * constructor and inflation skip the activity cast, the presenter and the binding. The observer is
 * registered in the constructor and removed in onDetachedFromWindow.
 */
package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sydato.android.activity.ActivityDelegate;
import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.PageImpl;

public class OnboardingView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ObservableActivity activity;

    private ViewGroup indicator;
    private ViewPager viewPager;
    private OnboardingAdapter adapter;
    private OnboardingPresenter presenter;
    private View bottomText;

    /**
     * Holds the position of the last selected page, which isSamePage compares with the pager's
     * current item.
     */
    private int lastPageIndex = 0;

    public OnboardingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            activity = (ObservableActivity) context;

            this.presenter = new OnboardingPresenter(this);
            activity.activityObservable.register(activityObserver);
        }
    }

    protected void closeView() {
        activity.finish();
    }

    protected int getCurrentScreenIndex() {
        // Before bindView has run the pager is null and 0 is returned, so the presenter would
        // report screen 1.
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    protected void toggleBottomText(boolean show) {
        // INVISIBLE hides the text but keeps its layout space, so the rest of the layout does not
        // shift.
        bottomText.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    protected void resetOnExit() {
        // The presenter calls this on back press only when the A/B variation set resetOnExit.
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activity.activityObservable.unregister(activityObserver);

        super.onDetachedFromWindow();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left and positionOffset runs from 0 to 1 toward the next
        // page. At an offset of 0.2 the current page fades to 0.8 and the next page shows at 0.2.
        View view = getPageView(position);
        if (view != null) {
            setPageAlpha(view, 1 - positionOffset);
            setPageTextTransition(view, positionOffset);
        }

        // On the last page position + 1 is out of range, so getPageView returns null and no next
        // page is styled.
        View nextView = getPageView(position + 1);
        if (nextView != null) {
            setPageAlpha(nextView, positionOffset);
            setPageTextTransition(nextView, Math.abs(1 - positionOffset));
        }
    }

    @Override
    public void onPageSelected(int position) {
        setViewPagerIndicator(position);
        lastPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Counting only a settle onto a page other than lastPageIndex means a swipe that springs
        // back is not tracked as a new screen view.
        if (state == ViewPager.SCROLL_STATE_SETTLING && !isSamePage()) {
            presenter.onSelectView();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            bindView();
        }
    }

    private void bindView() {
        findViewById(R.id.intro_sign_up).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectSignup();
            }
        });

        findViewById(R.id.intro_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectLogin();
            }
        });

        bottomText = findViewById(R.id.bottom_text);
        bottomText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSelectExplore();
            }
        });

        indicator = (ViewGroup) findViewById(R.id.indicator);

        // The adapter is built with the activity as its context, because the pages are inflated
        // from layouts.
        OnboardingAdapter adapter = new OnboardingAdapter(activity);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        this.adapter = adapter;
    }

    private void setViewPagerIndicator(int pos) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (pos == i) {
                indicator.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                indicator.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean isSamePage() {
        return (viewPager != null && viewPager.getCurrentItem() == lastPageIndex);
    }

    private void setPageAlpha(View view, float alpha) {
        view.setAlpha(alpha);
        View title = view.findViewById(R.id.title);
        if (title != null) {
            title.setAlpha(alpha);
        }
        View subtext = view.findViewById(R.id.subtext);
        if (subtext != null) {
            subtext.setAlpha(alpha);
        }
    }

    private void setPageTextTransition(View view, float positionOffset) {
        // This causes the text to move up/down as the screens scroll
        View subtext = view.findViewById(R.id.subtext);
        // The subtext moves down by half its height times the offset. For a 40 px subtext the
        // current page at offset 0.2 moves 4 px, and the next page, given abs(1 - 0.2) = 0.8,
        // moves 16 px, so it settles to 0 as it arrives.
        float translate = ((subtext.getHeight() * positionOffset) / 2);
        subtext.setTranslationY(translate);
    }

    private View getPageView(int pos) {

        View view = null;

        // Out-of-range positions return null, which is what onPageScrolled relies on at both ends
        // of the pager.
        if (pos >= adapter.getCount() || pos < 0) {
            return view;
        }

        PageImpl page = null;

        try {
            // The adapter's items must be PageImpl. An IndexOutOfBoundsException is only printed,
            // leaving the view null.
            page = (PageImpl) adapter.getItem(pos);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        if (page != null) {
            view = page.getView();
        }
        return view;
    }

    private final ActivityDelegate activityObserver = new ActivityDelegate.Observer() {

        // Holds the bundle received in onPostCreate. It is null when the activity starts fresh,
        // not when it is recreated from saved state.
        private Bundle savedInstance;

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            presenter.handleResult(requestCode, resultCode, data);

            return super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);

            savedInstance = savedInstanceState;
            presenter.onCreate();
        }

        @Override
        public void onResume() {
            super.onResume();

            // Screen-view tracking on resume happens only when the activity was not restored from
            // saved state.
            if (savedInstance == null) {
                presenter.onResume();
            }
        }

        @Override
        public void onPause() {
            presenter.onPause();

            super.onPause();
        }

        @Override
        public boolean onBackPressed() {

            presenter.onBackpress();

            return super.onBackPressed();
        }
    };

}
