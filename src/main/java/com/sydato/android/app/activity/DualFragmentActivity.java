package com.sydato.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.sydato.android.appcore.R;

/**
 * A two-page activity: the primary fragment, then the secondary one. Both are created with the
 * activity (each in its own container), so either page can be prepared before it shows; next()
 * and back() move between them.
 */
public abstract class DualFragmentActivity extends ActionBarActivity {

    private static final String STATE_PAGE = "DualFragmentActivity.page";

    private View primaryContainer;
    private View secondaryContainer;
    private boolean onSecondPage;

    protected abstract Fragment makePrimaryFragment();

    protected abstract Fragment makeSecondaryFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        primaryContainer = addContainer(root, R.id.dual_primary);
        secondaryContainer = addContainer(root, R.id.dual_secondary);
        setContentView(root);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.dual_primary, makePrimaryFragment(), "primary")
                    .add(R.id.dual_secondary, makeSecondaryFragment(), "secondary")
                    .commit();
        } else {
            // The fragment manager restores both fragments into the same containers.
            onSecondPage = savedInstanceState.getBoolean(STATE_PAGE);
        }
        showPage(false);
    }

    private FrameLayout addContainer(FrameLayout root, int id) {
        FrameLayout container = new FrameLayout(this);
        container.setId(id);
        root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return container;
    }

    /**
     * Shows the secondary page.
     */
    protected void next() {
        if (!onSecondPage) {
            onSecondPage = true;
            showPage(true);
        }
    }

    /**
     * Returns to the primary page; false when already there.
     */
    protected boolean back() {
        if (!onSecondPage) {
            return false;
        }
        onSecondPage = false;
        showPage(true);
        return true;
    }

    private void showPage(boolean animate) {
        View in = onSecondPage ? secondaryContainer : primaryContainer;
        View out = onSecondPage ? primaryContainer : secondaryContainer;
        if (animate) {
            in.startAnimation(AnimationUtils.loadAnimation(this, onSecondPage ? R.anim.slide_left_in : R.anim.slide_right_in));
            out.startAnimation(AnimationUtils.loadAnimation(this, onSecondPage ? R.anim.slide_left_out : R.anim.slide_right_out));
        }
        in.setVisibility(View.VISIBLE);
        out.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_PAGE, onSecondPage);
    }

    /**
     * Results of activities started by the activity itself (not by a fragment) go to both pages,
     * whose helpers (sign-in services, photo picker) started them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            for (String tag : new String[]{"primary", "secondary"}) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null && fragment.isAdded()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
