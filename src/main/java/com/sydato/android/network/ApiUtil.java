package com.sydato.android.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sydato.android.appcore.R;
import com.sydato.android.parsing.RecommendGuidesResponseDeserializer;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Builds Retrofit adapters and API proxies for the app's server (R.string.serviceURL).
 */
public class ApiUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static Gson gson;

    /**
     * The Gson every API of the app uses: the server's date format, and browse lists built from
     * their items' "type".
     */
    private static synchronized Gson gson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .registerTypeAdapter(RecommendGuidesResponseDeserializer.RecommendGuidesResponse.class,
                            new RecommendGuidesResponseDeserializer())
                    .create();
        }
        return gson;
    }

    public static <T> T newApi(Context context, Class<T> api) {
        return builder(context, new OkClient(okClient())).build().create(api);
    }

    public static AccountApi newApi(Context context) {
        return newApi(context, AccountApi.class);
    }

    /**
     * A fresh client each call, so a caller may change its timeouts without touching others.
     */
    public static OkHttpClient okClient() {
        return new OkHttpClient();
    }

    public static RestAdapter.Builder builder(Context context, Client client) {
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.serviceURL))
                .setConverter(new GsonConverter(gson()))
                .setClient(client);
    }
}
