/*
 * Answers whether a user is signed in by asking CurrentUserState, so it holds no sign-in data of
 * its own; the singleton is rebuilt whenever a different application context is passed in.
 */
package com.sydato.android.persistence;

import android.content.Context;

/**
 * The user's sign-in state, as CurrentUserState stores it.
 */
public class SessionState {

    private static SessionState instance;

    private final Context context;

    private SessionState(Context context) {
        this.context = context;
    }

    public static synchronized SessionState getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new SessionState(application);
        }
        return instance;
    }

    public boolean isUserLoggedIn() {
        return CurrentUserState.getInstance(context).getData() != null;
    }
}
