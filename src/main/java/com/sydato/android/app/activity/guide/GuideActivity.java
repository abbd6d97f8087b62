/*
 * Base for a guide's screens: onCreate resolves the guide from the intent extras, and subclasses
 * add menu descriptors to menuObservable, which notifies this activity as its observer so the
 * options menu is rebuilt. Each rebuild takes the observable's current items plus the fixed My
 * Guides entry, and a selected item is matched back to its descriptor by item id to run that
 * descriptor's action.
 */
package com.sydato.android.app.activity.guide;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;

import com.sydato.android.activity.menu.MenuItem;
import com.sydato.android.activity.menu.MenuItemDescriptor;
import com.sydato.android.activity.menu.MenuObservable;
import com.sydato.android.model.GuideParams;
import com.sydato.android.util.Guide;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Base of a guide's screens: the guide its intent names (extras "productIdentifier" / "id"),
 * and an action-bar menu built from the descriptors added to menuObservable, followed by My Guides.
 */
public class GuideActivity extends ActionBarActivity implements Observer {

    /**
     * Stays -1 when neither the guide nor the "id" extra yields a number, because Util.getLong
     * returns -1 in that case.
     */
    protected long guideId = -1;
    protected Guide guide;
    protected final MenuObservable menuObservable = new MenuObservable();
    private final MyGuideMenuItem myGuideMenuItem = new MyGuideMenuItem(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If building the guide throws, only the raw "id" extra is kept and guide stays null,
        // which subclasses check before using it.
        try {
            guide = new GuideParams(getIntent().getExtras()).getGuide();
            guideId = guide.getGuideId();
        } catch (RuntimeException e) {
            guideId = Util.getLong(getIntent(), "id");
        }
        // Registered after the guide is resolved; each later change to the items calls update,
        // which invalidates the menu so onCreateOptionsMenu runs again.
        menuObservable.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        supportInvalidateOptionsMenu();
    }

    /**
     * A new list on every call, so adding My Guides never changes the observable's own items, and
     * My Guides always comes last.
     */
    private List<MenuItemDescriptor> descriptors() {
        List<MenuItemDescriptor> descriptors = new ArrayList<>(menuObservable.getItems());
        descriptors.add(myGuideMenuItem);
        return descriptors;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (MenuItemDescriptor descriptor : descriptors()) {
            MenuItem item = descriptor.getMenuItem();
            // Descriptors without a menu item are skipped here and when a selection is matched.
            if (item != null) {
                MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, item.getItemId(), Menu.NONE, item.getTitleRes()),
                        MenuItemCompat.SHOW_AS_ACTION_NEVER);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        for (MenuItemDescriptor descriptor : descriptors()) {
            MenuItem item = descriptor.getMenuItem();
            // The first descriptor with a matching id wins, so when two share an id only the
            // earlier one's action runs.
            if (item != null && item.getItemId() == menuItem.getItemId()) {
                descriptor.action();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
