/*
 * Shows a message dialog with a sign-in button that opens LoginActivity when Build.isNormal is
 * true and LoginOldActivity otherwise. Cancel just closes the dialog.
 */
package com.sydato.android.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sydato.android.app.activity.registration.LoginActivity;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.Build;

import java.lang.ref.WeakReference;

public class LoginPrompt {

    /**
     * message is a string resource id, not literal text.
     */
    public static Dialog start(int message, Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.SIGN_IN, new SignInListener(context))
                .setNegativeButton(R.string.CANCEL, null)
                .show();
    }

    private static class SignInListener implements DialogInterface.OnClickListener {

        /**
         * Held weakly, so if the context has been collected by the time of the click, the click
         * does nothing.
         */
        private final WeakReference<Context> contextRef;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context context = contextRef.get();

            if (context != null) {
                if (Build.isNormal(context)) {
                    LoginActivity.start(context);
                } else {
                    LoginOldActivity.start(context);
                }
            }
        }

        private SignInListener(Context context) {
            this.contextRef = new WeakReference<>(context);
        }
    }

}
