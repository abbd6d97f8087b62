package com.sydato.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The access token a sign-in service (Facebook, Google, Twitter, LinkedIn) handed back.
 */
public class TokenCredentials implements Credentials {

    private final String token;

    public TokenCredentials(String token) {
        this.token = token;
    }

    @Override
    public Map<String, String> toQuery() {
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        return query;
    }
}
