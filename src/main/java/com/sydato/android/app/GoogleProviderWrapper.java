/*
 * Gets a Google OAuth token for the profile and email scope and hands it to the
 * WebViewBasedProvider base through onToken, or reports failure or cancellation to it. authorize
 * chooses the account name. With native sign-in and several device accounts, it starts the account
 * chooser from the fragment, whose result must be passed on to onActivityResult. In every other
 * case it fetches a token at once.
 */
package com.sydato.android.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.WebViewBasedProvider;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.network.Task;

import java.io.IOException;

/**
 * Google sign-in. Native: the user picks one of the device's Google accounts (the result comes
 * back through the fragment to onActivityResult), then Google's auth utility gives its token.
 * Otherwise (or with no Google account on the device) Google's sign-in chooses the account.
 */
public class GoogleProviderWrapper extends WebViewBasedProvider {

    /**
     * Started through the fragment, so this code must fit within the lower 16 bits that support
     * fragments allow for request codes; 0x4701 does.
     */
    static final int REQUEST_PICK_ACCOUNT = 0x4701;
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String SCOPE = "oauth2:profile email";

    private final boolean nativeGooglePlus;
    private final Fragment fragment;

    public GoogleProviderWrapper(boolean nativeGooglePlus, Fragment fragment, ActivityWrapper wrapper) {
        super(wrapper);
        this.nativeGooglePlus = nativeGooglePlus;
        this.fragment = fragment;
    }

    @Override
    public String getProvider() {
        return "google";
    }

    @Override
    public int getButtonId() {
        return R.id.google_button;
    }

    @Override
    protected void authorize(FragmentActivity activity) {
        Account[] accounts = nativeGooglePlus ? AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE) : new Account[0];
        // The chooser needs an added fragment to start from. With several accounts but a detached
        // fragment, the else branch fetches with a null account name.
        if (accounts.length > 1 && fragment.isAdded()) {
            Intent pick = AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE},
                    false, null, null, null, null);
            fragment.startActivityForResult(pick, REQUEST_PICK_ACCOUNT);
        } else {
            // A single account is used without asking. With none, including when native sign-in is
            // off, the name is null.
            fetchToken(activity.getApplicationContext(), accounts.length == 1 ? accounts[0].name : null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_ACCOUNT) {
            return;
        }
        // A cancelled pick, a missing result or an already destroyed wrapper all end in onCancel.
        if (resultCode == Activity.RESULT_OK && data != null && !wrapper.isDestroyed()) {
            fetchToken(wrapper.getActivity().getApplicationContext(),
                    data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        } else {
            onCancel();
        }
    }

    private void fetchToken(final Context context, final String accountName) {
        // getToken blocks, so it runs off the main thread; the answer is reported on it.
        new Task<String>() {
            private String error;

            @Override
            protected String execute() {
                try {
                    return GoogleAuthUtil.getToken(context, accountName, SCOPE);
                } catch (IOException e) {
                    // Only an IOException is caught here; it becomes a failure reported as a
                    // network error with the exception's message.
                    error = e.getMessage();
                    return null;
                }
            }

            @Override
            protected void onPostExecute() {
                if (getResult() != null) {
                    onToken(getResult());
                } else {
                    onFailure(ErrorResponse.TYPE.NETWORK_ERROR, error);
                }
            }
        }.queue();
    }
}
