package com.sydato.android.ui.view;

import com.sydato.android.controller.ProviderListener;

/**
 * A sign-in provider: its name on the account API, its button on the login page, and how it
 * obtains credentials (reported to the listener, possibly later).
 */
public interface Provider {
    String getProvider();

    int getButtonId();

    void getCredentials(ProviderListener listener);
}
