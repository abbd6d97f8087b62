/*
 * Static helpers shared by guide activities: one sets up the action bar so its up button shows a
 * close icon, and two choose the enter and exit animations. The create-time choice reads the
 * intent's RESTARTED extra and ContainerActivity.justPaused. The resume-time choice depends only
 * on whether the activity is still being created, so callers must pass that flag correctly.
 */
package com.sydato.android.app.activity.guide;

import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.appcore.R;

public class Nav {

    /**
     * Sets up the action bar's up button with a close indicator
     */
    public static void setUpActionBar(ActionBarActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Before KitKat the home area stays shown with an empty logo, so only the close indicator
        // is visible; from KitKat on the home icon and logo are turned off instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.drawable.empty);
            actionBar.setHomeAsUpIndicator(R.drawable.close);
        } else {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.close);
        }
    }

    public static void setTransitionOnCreate(ActionBarActivity activity, boolean creating) {
        //Don't override transition when the activity was restarted
        boolean restarted = activity.getIntent().getBooleanExtra("RESTARTED", false);
        if (!restarted) {
            //Use the layer transition when opened from the container
            boolean openedFromContainer = ContainerActivity.justPaused;
            if (openedFromContainer) {
                activity.overridePendingTransition(R.anim.layer_in_from_front, R.anim.layer_out_to_back);
            } else if (creating) {
                //Default transition override
                activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
        }
    }

    public static void setTransitionOnResume(ActionBarActivity activity, boolean creating) {
        //Default transition override
        if (!creating) activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }
}
