// Stands in for the Facebook SDK's Session (Facebook Login): opens a session whose token belongs to the stand-in account.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Session {

    public interface StatusCallback {
        void call(Session session, Exception exception);
    }

    private static final List<StatusCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private final String accessToken;

    private Session(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Signs in as the stand-in account (system property "standin.signin.account", else the string
     * resource "standin_signin_account") and reports the opened session on the main thread.
     */
    public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI,
                                            final StatusCallback callback) {
        String account = System.getProperty("standin.signin.account");
        if (account == null) {
            int id = context.getResources().getIdentifier("standin_signin_account", "string", context.getPackageName());
            account = id != 0 ? context.getString(id) : "";
        }
        final Session session = new Session("fb-" + (account.isEmpty() ? "ada" : account) + "-token");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback c : CALLBACKS) {
                    c.call(session, null);
                }
                if (callback != null) {
                    callback.call(session, null);
                }
            }
        });
        return null;
    }

    static void addCallback(StatusCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    static void removeCallback(StatusCallback callback) {
        CALLBACKS.remove(callback);
    }

    public boolean isOpened() {
        return accessToken != null;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
