package com.sydato.android.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.util.Locale;

/**
 * An API error: the server's body {"error":"<type>","message":"..","data":{..}}, or a local
 * NETWORK_ERROR when no answer arrived.
 */
public class ErrorResponse {

    public enum TYPE {
        ALREADY_EXISTS, INVALID_INPUT, INVALID_CREDENTIALS, DOES_NOT_EXIST, NETWORK_ERROR, UNKNOWN;

        /**
         * "already_exists" -> ALREADY_EXISTS; null or an unlisted name -> UNKNOWN.
         */
        public static TYPE fromName(String name) {
            if (name != null) {
                try {
                    return valueOf(name.trim().toUpperCase(Locale.US));
                } catch (IllegalArgumentException ignored) {
                    // falls through
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * The "data" of a does_not_exist answer to a session request.
     */
    public static class ErrorDoesNotExistData {
        private InitialData initialData;

        public InitialData getInitialData() {
            return initialData;
        }

        /**
         * Profile data the provider knows about a user who has no account yet.
         */
        public static class InitialData {
            private String firstName;
            private String lastName;
            private String gender;
            private String avatarUrl;
            private String coverUrl;

            public InitialData() {
            }

            public String getFirstName() {
                return firstName;
            }

            public String getLastName() {
                return lastName;
            }

            public String getGender() {
                return gender;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }
        }
    }

    private String error;
    private String message;
    private JsonElement data;

    public ErrorResponse() {
    }

    public ErrorResponse(TYPE type, String message) {
        this.error = type.name().toLowerCase(Locale.US);
        this.message = message;
    }

    public TYPE getType() {
        return TYPE.fromName(error);
    }

    public String getMessage() {
        return message;
    }

    /**
     * The prefill data of a does_not_exist error; null when the body has none.
     */
    public ErrorDoesNotExistData.InitialData getInitialData() {
        if (data == null || !data.isJsonObject()) {
            return null;
        }
        try {
            ErrorDoesNotExistData parsed = new Gson().fromJson(data, ErrorDoesNotExistData.class);
            return parsed != null ? parsed.getInitialData() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
