/*
 * Wraps the inflated provider layout: the social provider buttons, the email and password subview,
 * the spinner, the headline and a forgot-password link. As an observer of the fragment's loading
 * flag, a true value hides the content, shows the spinner and disables the sign-in button, and
 * false reverses all three. Provider views must be added before setListener is called, because the
 * listener is handed only to views already in the list.
 */
package com.sydato.android.app.activity.registration.old;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydato.android.app.activity.ResetPasswordActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.model.SmartObserver;
import com.sydato.android.ui.view.BaseProviderView;
import com.sydato.android.ui.view.Provider;

import java.util.ArrayList;
import java.util.List;

public class LoginOldFragmentView implements SmartObserver<Boolean> {
    /**
     * Grows by one entry on each addProvider call; a provider added twice gets two views for the
     * same button.
     */
    private final List<BaseProviderView> providerViews = new ArrayList<>();

    private final View content;
    private final View loading;
    private final View forgotPasswordText;
    private final ViewGroup providerContainer;
    private final GuidebookOldProviderView guidebookProviderView;
    private final TextView headlineText;

    public LoginOldFragmentView(Context context, ViewGroup container) {
        this.providerContainer = ( ViewGroup ) container.findViewById(R.id.container);
        this.guidebookProviderView = new GuidebookOldProviderView(context, container);

        this.content = container.findViewById(R.id.content);
        this.loading = container.findViewById(R.id.loading);
        this.forgotPasswordText = container.findViewById(R.id.forgot_password);
        // The listener field is already set here because Java runs field initializers before the
        // constructor body.
        this.forgotPasswordText.setOnClickListener(forgotPasswordListener);
        this.headlineText = ( TextView ) container.findViewById(R.id.headline);
    }

    @Override
    public void update(Boolean loading) {
        updateLoading(loading);
        guidebookProviderView.setSigninButtonEnabled(!loading);
    }

    public void setGBListener(GuidebookOldProviderView.GBPVListener listener) {
        this.guidebookProviderView.setListener(listener);
    }

    public void setListener(Listener listener) {
        // Provider views added after this call get no listener.
        for (BaseProviderView providerView : providerViews) {
            providerView.setListener(listener);
        }
    }

    public void addProvider(Provider provider) {
        // The button is looked up by the provider's own id inside the provider container, so that
        // id must exist in this layout.
        final View view = providerContainer.findViewById(provider.getButtonId());
        BaseProviderView providerView = new BaseProviderView(provider, view);
        providerViews.add(providerView);
    }

    public void setHeadlineText(Context context, String text) {
        // A null or empty text falls back to the default headline, which is formatted with the app
        // name.
        if (!TextUtils.isEmpty(text)) {
            headlineText.setText(text);
        }
        else {
            headlineText.setText(context.getString(R.string.LOGIN_SO_YOU_CAN_FEEL_SPECIAL_LIKE_PLADA, context.getString(R.string.app_name)));
        }
    }

    private void updateLoading(boolean loading) {
        if (loading) {
            content.setVisibility(View.GONE);
            this.loading.setVisibility(View.VISIBLE);
        } else {
            content.setVisibility(View.VISIBLE);
            this.loading.setVisibility(View.GONE);
        }
    }

    public String getEmail() {
       return guidebookProviderView.getEmail();
    }

    private View.OnClickListener forgotPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reset screen opens with whatever email is currently typed into the email and
            // password subview.
            ResetPasswordActivity.start( v.getContext(), getEmail() );
        }
    };

    /**
     * Adds nothing to the base listener; it exists so the fragment can implement one type for this
     * view.
     */
    public interface Listener extends BaseProviderView.Listener {

    }
}
