package com.sydato.android.model;

import com.sydato.android.CurrentUser;

/**
 * The body of a successful session or create-user request: {"data":{user}}.
 */
public class UserSignInResponse {

    private CurrentUser data;

    public CurrentUser getData() {
        return data;
    }
}
