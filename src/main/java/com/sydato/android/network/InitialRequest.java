package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.parsing.RecommendGuidesResponseDeserializer.RecommendGuidesResponse;

/**
 * Loads the initial discovery store: the list of categories.
 */
public class InitialRequest extends BrowseRequest {

    public InitialRequest(Context context) {
        super(context);
    }

    @Override
    protected RecommendGuidesResponse fetch() {
        return api.categories();
    }
}
