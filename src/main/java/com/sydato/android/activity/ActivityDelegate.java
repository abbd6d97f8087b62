package com.sydato.android.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Observes the lifecycle of an ObservableActivity. The boolean callbacks return true when they
 * handled the event, which stops it from going further.
 */
public interface ActivityDelegate {

    void onStop();

    boolean onBackPressed();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onPostCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    /**
     * A delegate that does nothing, so observers override only what they need (and may call
     * super).
     */
    class Observer implements ActivityDelegate {

        @Override
        public void onStop() {
        }

        @Override
        public boolean onBackPressed() {
            return false;
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return false;
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }
    }
}
