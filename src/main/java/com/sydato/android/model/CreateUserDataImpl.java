/*
 * Mutable holder behind the create-user page's data. It is filled either at once through the
 * three-argument constructor or piece by piece through the setters, then read back through the
 * CreateUserData getters. No value is checked, so any getter may return null.
 */
package com.sydato.android.model;

import com.sydato.android.ui.view.Provider;

public class CreateUserDataImpl implements CreateUserData {

    private Credentials credentials;
    private Provider provider;
    private ErrorResponse.ErrorDoesNotExistData.InitialData data;

    public CreateUserDataImpl() {
    }

    public CreateUserDataImpl(Provider provider, Credentials credentials,
                              ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        this.provider = provider;
        this.credentials = credentials;
        // Goes through setData, so the constructor and the setter store the prefill data the same
        // way.
        setData(data);
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setData(ErrorResponse.ErrorDoesNotExistData.InitialData data) {
        this.data = data;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public Provider getProvider() {
        return provider;
    }

    @Override
    public ErrorResponse.ErrorDoesNotExistData.InitialData getInitialData() {
        return data;
    }
}
