/*
 * Collects the create-account form into a string field map plus two optional photo files, then
 * sends them as one multipart request through AccountApi.users. The setters may be called in any
 * order before execute. A later value for the same key overwrites the earlier one, and a null
 * value removes the key.
 */
package com.sydato.android.network;

import com.sydato.android.model.UserSignInResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit.mime.TypedFile;

/**
 * The create-account request: profile fields, photos, the provider and its credentials.
 */
public class CreateUserRequest implements ApiRequest<UserSignInResponse> {

    private final Map<String, String> fields = new HashMap<>();
    private File avatar;
    private File cover;

    public void setFirstName(String firstName) {
        put("firstName", firstName);
    }

    public void setLastName(String lastName) {
        put("lastName", lastName);
    }

    public void setGender(String gender) {
        put("gender", gender);
    }

    public void setAvatar(File avatar) {
        this.avatar = avatar;
    }

    public void setCover(File cover) {
        this.cover = cover;
    }

    public void setProvider(String provider) {
        put("provider", provider);
    }

    /**
     * The provider's credential fields (email and password, or a token).
     */
    public void setCredentials(Map<String, String> credentials) {
        // Credential keys share the map with the profile fields, so whichever setter ran last wins
        // for a key both use.
        if (credentials != null) {
            for (Map.Entry<String, String> entry : credentials.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void setBundleId(String bundleId) {
        put("bundleId", bundleId);
    }

    /**
     * Removing on null lets a caller clear a field it set before, and keeps null values out of the
     * map.
     */
    private void put(String key, String value) {
        if (value != null) {
            fields.put(key, value);
        } else {
            fields.remove(key);
        }
    }

    @Override
    public UserSignInResponse execute(AccountApi api) {
        // Passes a copy, so later setter calls can't change the map handed to Retrofit.
        return api.users(new HashMap<>(fields), image(avatar), image(cover));
    }

    private static TypedFile image(File file) {
        // A null path, or one that is not an existing regular file, yields null and leaves that
        // photo part out. Every photo is labelled image/jpeg whatever its real format.
        return file != null && file.isFile() ? new TypedFile("image/jpeg", file) : null;
    }
}
