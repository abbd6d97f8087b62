package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.discovery.DiscoveryApi;

import retrofit.Callback;

/**
 * A guide reached by a redeem code (private guides); the code also unlocks its bundle.
 */
public class PrivateGuideDownloadBuilder extends GuideDownloadBuilder {

    private final String code;

    public PrivateGuideDownloadBuilder(String code, Context context) {
        super(context);
        this.code = code == null ? "" : code.trim();
    }

    @Override
    protected void requestInfo(GuideApi api, Callback<DiscoveryApi.Item> callback) {
        api.redeem(code, callback);
    }

    @Override
    protected String getCode() {
        return code;
    }
}
