/*
 * Session action for a limited event that asks for confirmation before removing and requires login
 * before adding. When the session is already added, run shows the "UNREGISTER_DIALOG" dialog, and
 * confirming it calls Action.run; when it is not added, Action.run goes on straight away.
 * onUserFinishAdding continues normally for a logged-in user. Otherwise, unless alertValue is -1,
 * it opens a login screen under REQUEST_CODE, and handleActivityResult either resumes after a
 * successful login or resets alertValue to 0. context, activity and alertValue come from Action.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.app.Activity;
import android.content.Intent;

import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;
import com.sydato.android.app.fragment.UnregisterDialogFragment;
import com.sydato.android.app.fragment.YesNoDialogFragment;
import com.sydato.android.controller.Build;
import com.sydato.android.persistence.CurrentUserState;

public class LimitedAction
        extends Action
        implements YesNoDialogFragment.YesNoListener {

    /**
     * handleActivityResult matches on this value, so results for other requests are treated as a
     * failed login.
     */
    private static final int REQUEST_CODE = 10;

    /**
     * This is not final because a successful login result updates it.
     */
    private boolean loggedIn;
    private final boolean added;
    private UnregisterDialogFragment dialog;

    public LimitedAction(SessionActionView view, boolean added, boolean loggedIn) {
        super(view, added);
        this.loggedIn = loggedIn;
        this.added = added;
        // A dialog the fragment manager kept across a rotation answers to this new action.
        dialog = (UnregisterDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UNREGISTER_DIALOG");
        if (dialog != null) {
            dialog.setListener(this);
        }
    }

    @Override
    public void onPositive() {
        // Confirming removal runs the parent's normal flow for an added session.
        super.run();

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNegative() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void run() {
        if (added) {
            showConfirmation();
        } else {
            super.run();
        }
    }

    @Override
    protected void onUserFinishAdding() {
        if (loggedIn) {
            super.onUserFinishAdding();
        } else if (alertValue != -1) {
            // Build.isNormal chooses which login screen is launched; the older one takes an extra
            // empty string argument.
            if (Build.isNormal(context)) {
                LoginActivity.startForResult(activity, REQUEST_CODE);
            } else {
                LoginOldActivity.startForResult(activity, "", REQUEST_CODE);
            }
        }
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK) {
            // Login did not complete
            alertValue = 0;
        } else {
            // Logged-in state is read again from the stored user data; if that data is still null,
            // the call below goes back into the login branch.
            loggedIn = CurrentUserState.getInstance(context).getData() != null;
            onUserFinishAdding();
        }
    }

    private void showConfirmation() {
        // The dialog is looked up again so that one already held by the fragment manager is reused
        // rather than shown twice.
        dialog = (UnregisterDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UNREGISTER_DIALOG");
        if (dialog == null) {
            dialog = UnregisterDialogFragment.create();
        }
        dialog.setListener(this);
        dialog.show(activity.getSupportFragmentManager(), "UNREGISTER_DIALOG");
    }
}
