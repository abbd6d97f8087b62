package com.sydato.android.controller;

import com.sydato.android.appcore.R;
import com.sydato.android.ui.view.Provider;

/**
 * The Guidebook (email and password) account. Its credentials are typed into the login form,
 * which sends them itself; asking the provider alone has nothing to hand back.
 */
public class GuidebookProvider implements Provider {

    public static final String NAME = "guidebook";

    @Override
    public String getProvider() {
        return NAME;
    }

    @Override
    public int getButtonId() {
        return R.id.signinButton;
    }

    @Override
    public void getCredentials(ProviderListener listener) {
        listener.onCancelled();
    }
}
