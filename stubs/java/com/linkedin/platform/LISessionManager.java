// Stands in for the LinkedIn SDK's LISessionManager: signs in the stand-in account and keeps its access token.
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LISessionManager {

    public interface AuthListener {
        void onAuthSuccess();

        void onAuthError(String message);
    }

    private static LISessionManager instance;
    private String accessToken;

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /**
     * The account is the system property "standin.signin.account", else the string resource
     * "standin_signin_account".
     */
    public void init(Activity activity, final AuthListener listener) {
        String account = System.getProperty("standin.signin.account");
        if (account == null) {
            int id = activity.getResources().getIdentifier("standin_signin_account", "string", activity.getPackageName());
            account = id != 0 ? activity.getString(id) : "";
        }
        final String token = "linkedin-" + (account.isEmpty() ? "alan" : account) + "-token";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                accessToken = token;
                listener.onAuthSuccess();
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }
}
