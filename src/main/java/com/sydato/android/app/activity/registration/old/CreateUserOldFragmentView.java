/*
 * Wraps the inflated sign-up layout: it looks up the form widgets, validates the names and, when
 * the user signs up with their own email and password, checks their format before building a
 * CreateUserRequest for the listener. Clicks on the avatar and cover selectors go to the profile
 * images listener, and the terms link opens a chooser dialog that loads the terms or privacy page
 * in WebActivity. The owning fragment drives the rest through setters: showCredentialsField picks
 * which submit path is used, setLoading locks the submit button, and the image setters hand
 * loading to AccountUtil.
 */
package com.sydato.android.app.activity.registration.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sydato.android.app.activity.WebActivity;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.ProfileImagesListener;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.GuidebookCredentials;
import com.sydato.android.network.CreateUserRequest;
import com.sydato.android.ui.adapter.TermsAdapter;
import com.sydato.android.util.AccountUtil;

import java.io.File;

public class CreateUserOldFragmentView implements View.OnClickListener {

    private final Context context;
    private final ImageView avatarView;
    private final ImageView coverView;
    private final EditText firstNameView;
    private final EditText lastNameView;
    private final AutoCompleteTextView emailView;
    private final EditText passwordView;
    private final RadioButton maleButton;
    private final RadioButton femaleButton;
    private final RadioButton notSpecifiedButton;
    private final View submit;
    private final ProgressBar progressBar;
    /**
     * Receives the built request; set by the fragment after construction.
     */
    private Listener listener;
    /**
     * Latest terms dialog, kept so dismissDialog can close it.
     */
    private Dialog dialog;
    /**
     * Set separately from listener; the selector click handlers call it.
     */
    private ProfileImagesListener profileImagesListener;

    /**
     * Set by showCredentialsField; true selects the submit path that reads and validates the typed
     * email and password and sends them as new credentials.
     */
    private boolean isGuidebookSignup = false;

    public interface Listener {
        void onSubmit(CreateUserRequest data);
        void onSubmit(CreateUserRequest data, Credentials credentials);
    }

    /**
     * Both selector handlers forward to profileImagesListener; a click before setListener has been
     * called does nothing.
     */
    private final View.OnClickListener avatarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                profileImagesListener.onAvatarClicked();
            }
        }
    };

    private final View.OnClickListener coverListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                profileImagesListener.onCoverClicked();
            }
        }
    };

    private final View.OnClickListener termsListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Position 0 in the adapter opens the terms URL and any other position the privacy
            // URL, passed to WebActivity in the dataSource extra.
            final TermsAdapter adapter = new TermsAdapter(context);
            // Each click builds a fresh dialog and overwrites the stored reference.
            dialog = new AlertDialog.Builder(context)
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final int urlRes = which == 0 ? R.string.url_terms : R.string.url_privacy;
                            Intent intent = new Intent(context, WebActivity.class);
                            intent.putExtra("dataSource", context.getString(urlRes));
                            context.startActivity(intent);
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        }
    };

    public CreateUserOldFragmentView(View view) {
        this.context = view.getContext();

        avatarView = (ImageView) view.findViewById(R.id.avatar);
        coverView = (ImageView) view.findViewById(R.id.cover);
        firstNameView = (EditText) view.findViewById(R.id.first_name);
        lastNameView = (EditText) view.findViewById(R.id.last_name);
        emailView = (AutoCompleteTextView) view.findViewById(R.id.email_field);
        // Attaches email suggestions to this field once per view instance.
        AccountUtil.attachEmailAutoCompleter(emailView);

        passwordView = (EditText) view.findViewById(R.id.password_field);
        maleButton = (RadioButton) view.findViewById(R.id.radioButtonMale);
        femaleButton = (RadioButton)view.findViewById(R.id.radioButtonFemale);
        notSpecifiedButton = (RadioButton)view.findViewById(R.id.radioButtonNotSpecified);
        submit = view.findViewById(R.id.submit);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The selectors and terms link are separate views from avatarView and coverView.
        view.findViewById(R.id.avatar_selector).setOnClickListener(avatarListener);
        view.findViewById(R.id.cover_selector).setOnClickListener(coverListener);
        view.findViewById(R.id.terms).setOnClickListener(termsListener);

        // Submit clicks are handled by this wrapper's own onClick.
        submit.setOnClickListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setProfileImagesListener(ProfileImagesListener listener) {
        this.profileImagesListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Name validation comes first and nothing is built or sent when AccountUtil.validateName
        // returns false.
        final String firstname = firstNameView.getText().toString();
        final String lastname = lastNameView.getText().toString();
        if (AccountUtil.validateName(context, firstname, lastname)) {
            CreateUserRequest createUserRequest = new CreateUserRequest();
            createUserRequest.setFirstName(firstname);
            createUserRequest.setLastName(lastname);
            // Gender stays unset when no radio button is checked.
            if (maleButton.isChecked()) {
                createUserRequest.setGender("male");
            } else if (femaleButton.isChecked()) {
                createUserRequest.setGender("female");
            } else if (notSpecifiedButton.isChecked()) {
                createUserRequest.setGender("not_specified");
            }

            // The typed email and password are used only for a sign-up with GuidebookCredentials
            // and a listener set, and are sent only when validateFormat passes; every other case
            // takes the one-argument onSubmit, where the fragment adds its stored credentials.
            if (listener != null && isGuidebookSignup) {
                String email = emailView.getText().toString();
                String password = passwordView.getText().toString();

                if (this.validateFormat(email, password)) {
                    Credentials credentials = new GuidebookCredentials(email, password);
                    listener.onSubmit(createUserRequest, credentials);

                }
            } else {
                listener.onSubmit(createUserRequest);
            }
        }
    }

    private boolean validateFormat(String email, String password) {
        // Shows a toast for the first failing check only, email before password, and returns
        // whether both passed.
        boolean isValid = false;

        if (!email.matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+")) {
            Toast.makeText(context, context.getString(R.string.BAD_EMAIL_FORMAT), Toast.LENGTH_SHORT).show();
        } else if (!password.matches("^(?=.*[^a-zA-Z\\s])(?=.*[a-zA-Z])(?!.*\\s).{8,}$")) {
            Toast.makeText(context, context.getString(R.string.INVALID_PASSWORD), Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    public void showCredentialsField(Credentials credentials) {
        // Also sets the submit path through isGuidebookSignup, so it must run whenever the
        // credentials change; other credential types hide the email and password fields.
        if (credentials instanceof GuidebookCredentials) {
            isGuidebookSignup = true;
            emailView.setVisibility(View.VISIBLE);
            passwordView.setVisibility(View.VISIBLE);
            emailView.setText(((GuidebookCredentials) credentials).getEmail());
            passwordView.setText(((GuidebookCredentials) credentials).getPassword());

            // With an email already filled in, focus moves on to the first name field.
            if (!TextUtils.isEmpty(((GuidebookCredentials) credentials).getEmail())) {
                firstNameView.requestFocus();
            }
        } else {
            isGuidebookSignup = false;
            emailView.setVisibility(View.GONE);
            passwordView.setVisibility(View.GONE);
        }
    }

    public void setLoading(boolean loading) {
        // Submit is disabled while loading, so the button cannot start a second request.
        this.submit.setEnabled(!loading);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void setAvatar(File file) {
        // Local files always use male as the placeholder gender, whatever radio button is checked.
        AccountUtil.setAvatar(context, avatarView, file, "male");
    }

    public void setCover(File file) {
        AccountUtil.setCover(context, coverView, file);
    }

    public void setAvatar(String url, String gender) {
        AccountUtil.setAvatar(context, avatarView, url, gender);
    }

    public void setCover(String url) {
        AccountUtil.setCover(context, coverView, url);
    }

    public void setFirstName(String firstName) {
        firstNameView.setText(firstName);
    }

    public void setLastName(String lastName) {
        lastNameView.setText(lastName);
    }

    /**
     * Dismisses the terms dialog, if shown, so that it does not outlive the view's activity.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setPhotosEnabled(boolean enabled) {
        // Called by the fragment around picking and cropping so the images are not changed
        // mid-operation.
        avatarView.setEnabled(enabled);
        coverView.setEnabled(enabled);
    }

}
