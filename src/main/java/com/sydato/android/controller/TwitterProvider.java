/*
 * Signs in with Twitter. authorize hands the hosting activity to a new TwitterAuthClient, whose
 * callback passes the token to onToken or maps a failure to an error type for onFailure.
 */
package com.sydato.android.controller;

import android.support.v4.app.FragmentActivity;

import com.sydato.android.appcore.R;
import com.sydato.android.model.ErrorResponse;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.io.IOException;

/**
 * Twitter sign-in: the Twitter client authorizes in the hosting activity and hands back a token.
 */
public class TwitterProvider extends WebViewBasedProvider {

    public TwitterProvider(ActivityWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public String getProvider() {
        return "twitter";
    }

    @Override
    public int getButtonId() {
        return R.id.twitter_button;
    }

    @Override
    protected void authorize(FragmentActivity activity) {
        new TwitterAuthClient().authorize(activity, new TwitterAuthClient.Callback() {
            @Override
            public void success(String token) {
                // The base class reports a null or empty token as INVALID_CREDENTIALS.
                onToken(token);
            }

            @Override
            public void failure(Exception e) {
                // An IOException becomes NETWORK_ERROR and any other exception becomes UNKNOWN,
                // with the exception's message as the text.
                onFailure(e instanceof IOException ? ErrorResponse.TYPE.NETWORK_ERROR : ErrorResponse.TYPE.UNKNOWN,
                        e.getMessage());
            }
        });
    }
}
