/*
 * Looks up a public guide through GuideApi.guide by its int id. It has no redeem code, so its
 * bundle address carries no query; id 7 gives ".../service/v2/guides/7/bundle/".
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.discovery.DiscoveryApi;

import retrofit.Callback;

/**
 * A public guide, looked up by its id.
 */
public class PublicGuideDownloadBuilder extends GuideDownloadBuilder {

    private final int guideId;

    public PublicGuideDownloadBuilder(int guideId, Context context) {
        super(context);
        this.guideId = guideId;
    }

    @Override
    protected void requestInfo(GuideApi api, Callback<DiscoveryApi.Item> callback) {
        api.guide(guideId, callback);
    }

    @Override
    protected String getCode() {
        return null;
    }
}
