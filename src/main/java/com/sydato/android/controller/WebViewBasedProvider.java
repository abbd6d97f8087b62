package com.sydato.android.controller;

import android.support.v4.app.FragmentActivity;

import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.TokenCredentials;
import com.sydato.android.ui.view.Provider;

/**
 * Base of the providers whose sign-in runs in the hosting activity (the service's sign-in page).
 * The answer arrives later; it is dropped once that activity has been destroyed.
 */
public abstract class WebViewBasedProvider implements Provider {

    /**
     * The hosting activity, shared by the providers of one login page, and whether it is gone.
     */
    public static class ActivityWrapper {
        private final FragmentActivity activity;
        private boolean destroyed;

        public ActivityWrapper(FragmentActivity activity) {
            this.activity = activity;
        }

        public FragmentActivity getActivity() {
            return activity;
        }

        public void setDestroyed(boolean destroyed) {
            this.destroyed = destroyed;
        }

        public boolean isDestroyed() {
            return destroyed || activity == null || activity.isFinishing();
        }
    }

    protected final ActivityWrapper wrapper;
    private ProviderListener listener;

    protected WebViewBasedProvider(ActivityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        if (wrapper.isDestroyed()) {
            listener.onCancelled();
            return;
        }
        this.listener = listener;
        authorize(wrapper.getActivity());
    }

    /**
     * Starts the service's sign-in; the subclass answers with onToken, onCancel or onFailure.
     */
    protected abstract void authorize(FragmentActivity activity);

    protected void onToken(String token) {
        ProviderListener l = take();
        if (l != null) {
            if (token == null || token.length() == 0) {
                l.onError(ErrorResponse.TYPE.INVALID_CREDENTIALS, getProvider() + " gave no token");
            } else {
                l.onCredentialsReceived(this, new TokenCredentials(token));
            }
        }
    }

    protected void onCancel() {
        ProviderListener l = take();
        if (l != null) {
            l.onCancelled();
        }
    }

    protected void onFailure(ErrorResponse.TYPE type, String message) {
        ProviderListener l = take();
        if (l != null) {
            l.onError(type, message);
        }
    }

    private ProviderListener take() {
        ProviderListener l = listener;
        listener = null;
        return wrapper.isDestroyed() ? null : l;
    }
}
