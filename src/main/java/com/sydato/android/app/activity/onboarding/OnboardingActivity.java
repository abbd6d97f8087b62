package com.sydato.android.app.activity.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.appcore.R;

/**
 * Hosts OnboardingView: three pages with sign up, log in and explore, shown before discovery.
 * Ends with RESULT_OK after a successful sign in or sign up, or on back for OnboardingWithOutExit.
 */
public class OnboardingActivity extends ObservableActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnboardingActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.hold);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);
    }
}
