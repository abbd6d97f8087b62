/*
 * Fetches one guide's details asynchronously with Retrofit, building a fresh API on each queue
 * call. The Gson converter registers GuideDetailsResponseDeserializer, so the JSON answer is read
 * by that class and not by plain field mapping. The callback receives either the parsed response
 * or a RetrofitError.
 */
package com.sydato.android.network;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer;
import com.sydato.android.parsing.GuideDetailsResponseDeserializer.GuideDetailsResponse;

import retrofit.Callback;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Fetches a guide's description and location (GET /service/v2/guides/{id}/details/). Retrofit runs
 * it in the background and calls the callback on the main thread.
 */
public class GuideDetailsRequest {

    interface DetailsApi {
        @GET("/service/v2/guides/{id}/details/")
        void details(@Path("id") long guideId, Callback<GuideDetailsResponse> callback);
    }

    private final Context context;
    private final long guideId;
    private final Callback<GuideDetailsResponse> callback;

    public GuideDetailsRequest(Context context, long guideId, Callback<GuideDetailsResponse> callback) {
        // Only the application context is kept, so a pending request holds no activity.
        this.context = context.getApplicationContext();
        this.guideId = guideId;
        this.callback = callback;
    }

    public void queue() {
        // The converter must be set on the builder before create(), or the details type would be
        // parsed without its deserializer.
        GsonConverter converter = new GsonConverter(new GsonBuilder()
                .registerTypeAdapter(GuideDetailsResponse.class, new GuideDetailsResponseDeserializer())
                .create());
        DetailsApi api = ApiUtil.builder(context, new OkClient(ApiUtil.okClient()))
                .setConverter(converter)
                .build()
                .create(DetailsApi.class);
        // Returns at once, because Retrofit runs the call and then invokes the callback.
        api.details(guideId, callback);
    }
}
