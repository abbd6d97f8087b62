package com.sydato.android.controller;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.sydato.android.appcore.R;
import com.sydato.android.model.TokenCredentials;
import com.sydato.android.ui.view.Provider;

/**
 * Facebook sign-in through the Facebook session. Session changes reach this provider through the
 * UiLifecycleHelper, which the hosting fragment drives with its lifecycle.
 */
public class FacebookProvider implements Provider, Session.StatusCallback {

    private final Fragment fragment;
    private final UiLifecycleHelper uiLifecycleHelper;
    private ProviderListener listener;

    public FacebookProvider(Fragment fragment) {
        this.fragment = fragment;
        this.uiLifecycleHelper = new UiLifecycleHelper(fragment.getActivity(), this);
    }

    public UiLifecycleHelper getUiLifecycleHelper() {
        return uiLifecycleHelper;
    }

    @Override
    public String getProvider() {
        return "facebook";
    }

    @Override
    public int getButtonId() {
        return R.id.facebook_button;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            listener.onCancelled();
            return;
        }
        this.listener = listener;
        // The answer comes back through the helper's callback (call below).
        Session.openActiveSession(activity, fragment, true, null);
    }

    @Override
    public void call(Session session, Exception exception) {
        // Only a sign-in this provider asked for is reported, and only once.
        ProviderListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        if (session != null && session.isOpened()) {
            l.onCredentialsReceived(this, new TokenCredentials(session.getAccessToken()));
        } else if (exception != null) {
            l.onError(com.sydato.android.model.ErrorResponse.TYPE.UNKNOWN, exception.getMessage());
        } else {
            l.onCancelled();
        }
    }
}
