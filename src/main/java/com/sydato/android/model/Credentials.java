package com.sydato.android.model;

import java.util.Map;

/**
 * Sign-in credentials of one provider. toQuery() gives the form fields the session and
 * create-user requests carry for them.
 */
public interface Credentials {
    Map<String, String> toQuery();
}
