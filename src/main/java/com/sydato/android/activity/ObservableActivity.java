/*
 * Lets objects other than the activity, such as views, receive its lifecycle and result callbacks
 * by registering ActivityDelegates on activityObservable. Delegates are called in registration
 * order. On creation and resume the activity's own handling runs first; on pause and stop the
 * delegates run first, before the activity leaves that state. For back presses and activity
 * results, the first delegate that returns true ends the dispatch.
 */
package com.sydato.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that forwards its lifecycle callbacks to the ActivityDelegates registered on
 * activityObservable, so views can take part in them.
 */
public class ObservableActivity extends ActionBarActivity {

    public final ActivityObservable activityObservable = new ActivityObservable();

    public static class ActivityObservable {

        private final List<ActivityDelegate> delegates = new ArrayList<>();

        public void register(ActivityDelegate delegate) {
            // Null delegates and ones already registered, as judged by equals, are ignored, so a
            // delegate registered twice is still called once per event.
            if (delegate != null && !delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(ActivityDelegate delegate) {
            // Removing a delegate that is not registered does nothing.
            delegates.remove(delegate);
        }

        /**
         * A copy, so a delegate may unregister while being called.
         */
        private List<ActivityDelegate> all() {
            return new ArrayList<>(delegates);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        for (ActivityDelegate delegate : activityObservable.all()) {
            delegate.onPostCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityDelegate delegate : activityObservable.all()) {
            delegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        for (ActivityDelegate delegate : activityObservable.all()) {
            delegate.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (ActivityDelegate delegate : activityObservable.all()) {
            delegate.onStop();
        }
        super.onStop();
    }

    /**
     * Leaves the activity only when no delegate handles the press.
     */
    @Override
    public void onBackPressed() {
        for (ActivityDelegate delegate : activityObservable.all()) {
            if (delegate.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs before any delegate, so the activity's own result handling happens whether or
        // not a delegate claims the result.
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityDelegate delegate : activityObservable.all()) {
            if (delegate.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
    }
}
