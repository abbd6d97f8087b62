package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sydato.android.CurrentUser;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;

/**
 * The login screen of normal builds: the old login flow (sign in, or register on its second
 * page). It answers RESULT_OK with an intent naming this class once a user is signed in.
 */
public class LoginActivity extends LoginOldActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Like the old screen: no second copy on top of a showing one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    public void update(CurrentUser data) {
        if (data != null) {
            // The caller (onboarding) reads which screen signed the user in from the component.
            setResult(RESULT_OK, new Intent(this, getClass()));
            finish();
        }
    }
}
