/*
 * Shows one module of a guide, whose id comes from the launching intent. The creating flag is true
 * only until the first onResume, and both Nav transition calls read it. That way the enter
 * animation is chosen on create and the slide-right animation runs on later resumes. It adds
 * search, update and sync menu items for guideId, and its close-style up button leaves for the
 * guide's home screen.
 */
package com.sydato.android.app.activity.guide;

import android.os.Bundle;
import android.view.MenuItem;

import com.sydato.android.activity.menu.MenuItems;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.squareup.picasso.Target;

public class ModuleActivity extends GuideActivity {

    public long id;
    private boolean creating = true;
    private Target actionBarIconTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The transition is set before super.onCreate, while creating is still true.
        Nav.setTransitionOnCreate(this, creating);

        super.onCreate(savedInstanceState);

        // Read from the "id" intent extra.
        id = Util.getLong(getIntent(), "id");
        MenuItems.add(
            new SearchGuideMenuItem(this, guideId),
            new UpdateGuideMenuItem(this, guideId),
            new MysSyncMenuItem(this, guideId)
        ).to(menuObservable);

    }

    @Override
    protected void onResume() {
        Nav.setTransitionOnResume(this, creating);
        // Cleared after the first resume, so each later resume gets the slide-right transition
        // from Nav.
        creating = false;

        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Nav.setUpActionBar(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this module and opens the guide's container home for guideId.
            this.finish();
            ContainerActivity.goHome(this, guideId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
