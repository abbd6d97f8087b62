package com.sydato.android.ui.view;

import android.view.View;

/**
 * Binds one provider's button and reports its clicks.
 */
public class BaseProviderView implements View.OnClickListener {

    public interface Listener {
        void onClick(Provider provider);
    }

    private final Provider provider;
    private Listener listener;

    public BaseProviderView(Provider provider, View button) {
        this.provider = provider;
        // A layout without this provider's button simply offers no such sign-in.
        if (button != null) {
            button.setOnClickListener(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(provider);
        }
    }
}
