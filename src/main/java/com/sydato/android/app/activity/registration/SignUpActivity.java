package com.sydato.android.app.activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.CurrentUser;
import com.sydato.android.app.activity.registration.old.LoginOldActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.GuidebookProvider;
import com.sydato.android.model.CreateUserDataImpl;
import com.sydato.android.model.GuidebookCredentials;

/**
 * The sign-up screen: the old login flow opened on its create-user page (email sign-up; back
 * shows the sign-in page). It answers RESULT_OK with an intent naming this class once the new
 * (or a signed-in) user is stored.
 */
public class SignUpActivity extends LoginOldActivity {

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SignUpActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.SIGN_UP));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both pages' views exist once onStart has run; a restored activity keeps its page.
        if (savedInstanceState == null) {
            onNeedCreateUser(new CreateUserDataImpl(new GuidebookProvider(), new GuidebookCredentials("", ""), null));
        }
    }

    @Override
    public void update(CurrentUser data) {
        if (data != null) {
            setResult(RESULT_OK, new Intent(this, getClass()));
            finish();
        }
    }
}
