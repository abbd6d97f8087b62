/*
 * Signs in with LinkedIn. When the base class asks for credentials, authorize starts the LinkedIn
 * session manager in the hosting activity. Its callback passes the manager's access token to
 * onToken on success, or passes the error message to onFailure as an UNKNOWN error.
 */
package com.sydato.android.controller;

import android.support.v4.app.FragmentActivity;

import com.linkedin.platform.LISessionManager;
import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;

/**
 * LinkedIn sign-in: the LinkedIn session manager signs in from the hosting activity and keeps
 * the access token.
 */
public class LinkedInProvider extends WebViewBasedProvider {

    public LinkedInProvider(ActivityWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public String getProvider() {
        return "linkedin";
    }

    @Override
    public int getButtonId() {
        return R.id.linkedin_button;
    }

    @Override
    protected void authorize(final FragmentActivity activity) {
        final LISessionManager manager = LISessionManager.getInstance(activity);
        manager.init(activity, new LISessionManager.AuthListener() {
            @Override
            public void onAuthSuccess() {
                // The base class answers only the pending request, answers it only once, and
                // answers nothing after the activity is gone.
                onToken(manager.getAccessToken());
            }

            @Override
            public void onAuthError(String message) {
                onFailure(ErrorResponse.TYPE.UNKNOWN, message);
            }
        });
    }
}
