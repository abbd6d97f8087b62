package com.sydato.android.controller;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.ui.view.Provider;

/**
 * How a Provider answers getCredentials: credentials, a cancel, or an error.
 */
public interface ProviderListener {
    void onCredentialsReceived(Provider provider, Credentials credentials);

    void onCancelled();

    void onError(ErrorResponse.TYPE type, String errorMessage);
}
