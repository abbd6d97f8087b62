package com.sydato.android.model;

import com.sydato.android.ui.view.Provider;

/**
 * What the create-user page needs: the credentials to register with, their provider and the
 * profile data to prefill.
 */
public interface CreateUserData {
    Credentials getCredentials();

    Provider getProvider();

    ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData();
}
