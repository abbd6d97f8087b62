package com.sydato.android.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydato.android.CurrentUser;
import com.sydato.android.model.SmartObservable;

/**
 * The signed-in user (null when signed out), kept as JSON in SharedPreferences so it survives
 * restarts. Observers hear every sign-in and sign-out.
 */
public class CurrentUserState extends SmartObservable<CurrentUser> {

    private static final String PREFS = "current_user";
    private static final String KEY_USER = "user";

    private static CurrentUserState instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private CurrentUserState(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String json = preferences.getString(KEY_USER, null);
        if (json != null) {
            try {
                super.setData(gson.fromJson(json, CurrentUser.class));
            } catch (JsonParseException e) {
                preferences.edit().remove(KEY_USER).apply();
            }
        }
    }

    public static synchronized CurrentUserState getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application (process) reads the stored user again.
        if (instance == null || instance.context != app) {
            instance = new CurrentUserState(app);
        }
        return instance;
    }

    /**
     * Stores (or, for null, forgets) the user, then tells the observers.
     */
    @Override
    public void setData(CurrentUser user) {
        if (user != null) {
            preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
        } else {
            preferences.edit().remove(KEY_USER).apply();
        }
        super.setData(user);
    }
}
