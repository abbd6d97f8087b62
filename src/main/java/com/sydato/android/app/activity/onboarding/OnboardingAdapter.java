/*
 * Supplies the three onboarding page layouts, in order, to the shared view-pager adapter base.
 */
package com.sydato.android.app.activity.onboarding;

import android.content.Context;

import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.SimpleViewPagerAdapter;

public class OnboardingAdapter extends SimpleViewPagerAdapter {

    public OnboardingAdapter(Context context) {
        super(context);

        add(R.layout.view_onboarding1);
        add(R.layout.view_onboarding2);
        add(R.layout.view_onboarding3);
    }

}
