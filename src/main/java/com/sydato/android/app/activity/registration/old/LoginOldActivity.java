/*
 * Hosts the two-step sign-in flow: a login fragment as the primary screen and the create-user
 * fragment as the secondary one, both reporting back to this activity through their listener
 * interfaces. When login finds the account still has to be created, onNeedCreateUser hands the
 * data to the create-user fragment and moves to the second screen. The activity observes the
 * current user state and finishes with RESULT_OK once a non-null user appears, while back first
 * steps between screens before leaving. Queued signup and login tracking events are dropped when
 * the activity is destroyed.
 */
package com.sydato.android.app.activity.registration.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.sydato.android.CurrentUser;
import com.sydato.android.app.activity.DualFragmentActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CreateUserData;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.util.AnalyticsTrackerUtil;

public class LoginOldActivity extends DualFragmentActivity
        implements SmartObserver<CurrentUser>, CreateUserOldFragment.Listener, LoginOldFragment.Listener {

    /**
     * The setters let a fragment register itself again after it is recreated or retained, so these
     * fields and the listener link point to the live instances.
     */
    private CreateUserOldFragment createUserFragment;
    private LoginOldFragment loginFragment;

    public static void start(Context context) {
        Intent intent = createIntent(context, null);
        context.startActivity(intent);
    }

    public static void start(Context context, String headlineText) {
        Intent intent = createIntent(context, headlineText);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, String headlineText, int requestCode) {
        // The intent is built from the application context, while the result is requested through
        // the calling activity.
        Intent intent = createIntent(context.getApplicationContext(), headlineText);
        context.startActivityForResult(intent, requestCode);
    }

    private static Intent createIntent(Context context, String headlineText) {
        Intent intent = new Intent(context, LoginOldActivity.class);
        // The headline extra is added only when non-empty and reaches the login fragment as its
        // arguments.
        if (!TextUtils.isEmpty(headlineText)) {
            intent.putExtra("headlineText", headlineText);
        }
        // SINGLE_TOP stops a second copy from stacking when this activity is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public void setLoginFragment(LoginOldFragment loginFragment) {
        this.loginFragment = loginFragment;
        this.loginFragment.setListener(this);
    }

    public void setCreateUserFragment(CreateUserOldFragment createUserFragment) {
        this.createUserFragment = createUserFragment;
        this.createUserFragment.setListener(this);
    }

    @Override
    public void onInvalidCredentials() {

    }

    @Override
    public void onCreateUserError(String errorMessage) {

    }

    @Override
    public void onNeedCreateUser(CreateUserData data) {
        // The create-user fragment must already have its view, since setData writes to it; the
        // keyboard is then hidden before the switch to the sign-up screen.
        createUserFragment.setData(data);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Go to next screen
        next();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so only the up button produces item
        // selections.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void update(CurrentUser data) {
        // Null updates are ignored; any signed-in user ends the flow with RESULT_OK.
        if (data != null) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.SIGN_IN));
        // Removed again in onDestroy, balancing this registration.
        CurrentUserState.getInstance(this).addObserver(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any still-queued signup or login events so they are not picked up after this flow
        // ends.
        cleanTrackingEvents();
        CurrentUserState.getInstance(this).deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected Fragment makePrimaryFragment() {
        loginFragment = new LoginOldFragment();
        if (getIntent() != null) {
            // Passes the launch extras, such as the headline text, on to the login fragment.
            loginFragment.setArguments(getIntent().getExtras());
        }
        loginFragment.setListener(this);
        return loginFragment;
    }

    @Override
    protected Fragment makeSecondaryFragment() {
        createUserFragment = new CreateUserOldFragment();
        createUserFragment.setListener(this);
        return createUserFragment;
    }

    @Override
    public void onBackPressed() {
        // When back() returns false, the press goes to the default handling, which closes the
        // activity.
        if (!back()) {
            super.onBackPressed();
        }
    }

    private void cleanTrackingEvents() {
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserSignup");
        AnalyticsTrackerUtil.dequeueTrackingEvent("GuideUserLogin");
    }

}
