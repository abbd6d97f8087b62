/*
 * Binds the email and password sign-in block of the login screen and reports its two buttons to a
 * GBPVListener. Sign in passes the raw field text and disables its own button, which stays
 * disabled until the owner calls setSigninButtonEnabled(true); register wraps the same text in
 * GuidebookCredentials for the sign-up path. No validation happens here, so empty strings are
 * passed on as typed.
 */
package com.sydato.android.app.activity.registration.old;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.sydato.android.appcore.R;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.util.AccountUtil;

public class GuidebookOldProviderView {

    private final Context context;

    private final Button signinButton;
    private final Button registerButton;
    private final AutoCompleteTextView emailField;
    private final EditText passwordField;

    /**
     * Optional; clicks before it is set report nothing, though sign in still disables its button.
     */
    private GBPVListener listener;

    public interface GBPVListener {
        void onSigninClick(String email, String password);
        void onRegisterClick(Credentials credentials);
    };

    public GuidebookOldProviderView(Context context, ViewGroup container) {
        this.context = context;

        // Buttons
        this.signinButton = (Button) container.findViewById(R.id.signinButton);
        this.registerButton = (Button) container.findViewById(R.id.registerButton);

        // Fields
        this.emailField = (AutoCompleteTextView) container.findViewById(R.id.email_field);
        AccountUtil.attachEmailAutoCompleter(emailField);
        this.passwordField = (EditText) container.findViewById(R.id.password_field);

        this.setUpListeners();
    }

    public void setListener(GBPVListener listener) {
        this.listener = listener;
    }

    public void setSigninButtonEnabled(boolean enable) {
        this.signinButton.setEnabled(enable);
    }

    private void setUpListeners() {
        this.signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();

                // Disabled before notifying so repeated taps cannot send several sign-in attempts;
                // the owner must re-enable it when the attempt ends.
                setSigninButtonEnabled(false);

                if (listener != null) {
                    listener.onSigninClick(email, password);
                }
            }
        });

        this.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailField.getText().toString();
                String password = passwordField.getText().toString();

                if (listener != null) {
                    // A new credentials object is built on every click from the current field
                    // text.
                    listener.onRegisterClick(new GuidebookCredentials(email, password));
                }
            }
        });
    }

    public String getEmail() {
        return emailField.getText().toString();
    }

}
