package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

import java.util.Map;

import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

/**
 * The account web API (blocking calls; run them through ApiRequestAsync).
 */
public interface AccountApi {

    /**
     * Signs in with a provider's credentials (Credentials.toQuery()).
     */
    @FormUrlEncoded
    @POST("/api/v1/session")
    UserSignInResponse session(@Field("provider") String provider, @FieldMap Map<String, String> credentials);

    /**
     * Creates an account; null photos are left out.
     */
    @Multipart
    @POST("/api/v1/users")
    UserSignInResponse users(@PartMap Map<String, String> fields, @Part("avatar") TypedFile avatar,
                             @Part("cover") TypedFile cover);

    @FormUrlEncoded
    @POST("/api/v1/password/reset")
    Response resetPassword(@Field("email") String email);
}
