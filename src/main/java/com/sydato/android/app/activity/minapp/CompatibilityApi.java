/*
 * Retrofit endpoint for the minimum-app-version check, which sends the app id in a request header.
 */
package com.sydato.android.app.activity.minapp;

import retrofit.http.GET;
import retrofit.http.Header;

public interface CompatibilityApi {
    @GET("/api/min-app-version")
    Compatibility isAppCompatible(@Header("HTTP_X_GB_APPID") String appId);
}
