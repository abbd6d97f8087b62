package com.sydato.android.app.activity;

/**
 * An activity that supplies the sign-in prompt text for its screen.
 */
public interface SignInProvider {
    String getSignInText();
}
