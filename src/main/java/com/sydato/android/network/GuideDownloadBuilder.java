package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.app.activity.discovery.DiscoveryApi;
import com.sydato.android.appcore.R;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * How one guide is looked up and where its bundle is fetched from: public guides by id, private
 * guides by redeem code.
 */
public abstract class GuideDownloadBuilder {

    interface GuideApi {
        @GET("/service/v2/guides/{id}/")
        void guide(@Path("id") int guideId, Callback<DiscoveryApi.Item> callback);

        @GET("/service/v2/redeem/{code}/")
        void redeem(@Path("code") String code, Callback<DiscoveryApi.Item> callback);
    }

    protected final Context context;

    protected GuideDownloadBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Asks the server for the guide item; the callback runs on the main thread.
     */
    protected abstract void requestInfo(GuideApi api, Callback<DiscoveryApi.Item> callback);

    /**
     * @return the redeem code sent with the bundle request, or null.
     */
    protected abstract String getCode();

    void retrieveInfo(Callback<DiscoveryApi.Item> callback) {
        requestInfo(ApiUtil.newApi(context, GuideApi.class), callback);
    }

    /**
     * @return the address of the guide's bundle zip.
     */
    String getBundleUrl(long guideId) {
        String url = context.getString(R.string.serviceURL) + "/service/v2/guides/" + guideId + "/bundle/";
        String code = getCode();
        if (code != null && code.length() > 0) {
            url += "?code=" + android.net.Uri.encode(code);
        }
        return url;
    }
}
