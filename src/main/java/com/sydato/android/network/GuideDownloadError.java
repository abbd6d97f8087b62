package com.sydato.android.network;

import retrofit.RetrofitError;

/**
 * Why a guide could not be looked up or downloaded: the server's error type ("private_guide",
 * "not_found", "invalid_code", ..) and message, or the network failure.
 */
public class GuideDownloadError {

    public static final String PRIVATE_GUIDE = "private_guide";

    /**
     * The server's error body: {"error":"<type>","message":"<text>"}.
     */
    static class Body {
        String error;
        String message;
    }

    private final String type;
    private final String message;

    public GuideDownloadError(String type, String message) {
        this.type = type;
        this.message = message;
    }

    public static GuideDownloadError from(RetrofitError error) {
        Body body = null;
        if (error.getKind() == RetrofitError.Kind.HTTP) {
            try {
                body = (Body) error.getBodyAs(Body.class);
            } catch (RuntimeException e) {
                // not an error body of the app's server
            }
        }
        return body == null ? new GuideDownloadError(null, error.getMessage())
                : new GuideDownloadError(body.error, body.message);
    }

    /**
     * @return true when the guide is private and needs a redeem code.
     */
    public boolean isPrivateGuideError() {
        return PRIVATE_GUIDE.equals(type);
    }

    public String getMessage() {
        return message;
    }
}
