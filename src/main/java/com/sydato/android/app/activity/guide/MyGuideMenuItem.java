/*
 * Describes a "my guides" menu entry. In standalone builds getMenuItem returns null; otherwise it
 * returns an item with the my_guides id. Its action closes the current activity and starts the
 * discovery screen.
 */
package com.sydato.android.app.activity.guide;

import android.app.Activity;

import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.app.activity.discovery.DiscoveryActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;

/**
 * Menu item that takes the user back to My Guides.
 * Not shown in standalone builds.
 */
public class MyGuideMenuItem implements MenuItemDescriptor {

    private final Activity activity;

    @Override
    public MenuItem getMenuItem() {
        return Build.isStandalone(activity) ? null :
                new MenuItem(R.id.my_guides, R.string.GUIDE_SELECTOR_TITLE);
    }

    @Override
    public void action() {
        activity.finish();
        DiscoveryActivity.start(activity);
    }

    public MyGuideMenuItem(Activity activity) {
        this.activity = activity;
    }
}
