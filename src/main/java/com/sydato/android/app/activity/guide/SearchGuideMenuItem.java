/*
 * Menu entry that opens the search screen for one guide.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.activity.SearchableActivity;
import com.sydato.android.appcore.R;

/**
 * Opens the search within the guide.
 */
public class SearchGuideMenuItem implements MenuItemDescriptor {

    private final Activity activity;
    private final long guideId;

    public SearchGuideMenuItem(Activity activity, long guideId) {
        this.activity = activity;
        this.guideId = guideId;
    }

    @Override
    public MenuItem getMenuItem() {
        return new MenuItem(R.id.search_guide, R.string.GUIDE_SEARCH);
    }

    @Override
    public void action() {
        // Util.guideIntent sets the "id" extra and, when the guide is downloaded, its
        // "productIdentifier", so the search screen knows which guide to search.
        activity.startActivity(Util.guideIntent(activity, SearchableActivity.class, guideId));
    }
}
