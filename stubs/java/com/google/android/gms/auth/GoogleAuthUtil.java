// Stands in for Google Play services' GoogleAuthUtil (Google sign-in): gives the stand-in account's token.
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * Blocking, like the real call. With no account name, the account is the system property
     * "standin.signin.account", else the string resource "standin_signin_account".
     */
    public static String getToken(Context context, String accountName, String scope) throws IOException {
        String account = accountName;
        if (account == null) {
            account = System.getProperty("standin.signin.account");
        }
        if (account == null) {
            int id = context.getResources().getIdentifier("standin_signin_account", "string", context.getPackageName());
            account = id != 0 ? context.getString(id) : "";
        }
        return "google-" + (account.isEmpty() ? "alan" : account.replaceAll("@.*", "")) + "-token";
    }
}
