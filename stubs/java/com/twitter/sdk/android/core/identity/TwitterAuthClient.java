// Stands in for Twitter's sign-in (TwitterAuthClient): authorizes the stand-in account and hands back its token.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TwitterAuthClient {

    public interface Callback {
        void success(String token);

        void failure(Exception e);
    }

    /**
     * The account is the system property "standin.signin.account", else the string resource
     * "standin_signin_account".
     */
    public void authorize(Activity activity, final Callback callback) {
        String account = System.getProperty("standin.signin.account");
        if (account == null) {
            int id = activity.getResources().getIdentifier("standin_signin_account", "string", activity.getPackageName());
            account = id != 0 ? activity.getString(id) : "";
        }
        final String token = "twitter-" + (account.isEmpty() ? "ada" : account) + "-token";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.success(token);
            }
        });
    }
}
