/*
 * An account's own email and password, turned into the two form fields of a sign-in or create-user
 * request.
 */
package com.sydato.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Email and password of a Guidebook account.
 */
public class GuidebookCredentials implements Credentials {

    private final String email;
    private final String password;

    public GuidebookCredentials(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public Map<String, String> toQuery() {
        Map<String, String> query = new HashMap<>();
        // The email is trimmed, so one typed with spaces around it is sent without them, but the
        // password is sent exactly as typed. A null value becomes an empty field rather than a
        // missing one.
        query.put("email", email != null ? email.trim() : "");
        query.put("password", password != null ? password : "");
        return query;
    }
}
