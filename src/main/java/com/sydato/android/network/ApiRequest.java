package com.sydato.android.network;

import retrofit.RetrofitError;

/**
 * One typed, blocking call to the account API.
 */
public interface ApiRequest<T> {
    T execute(AccountApi api) throws RetrofitError;
}
