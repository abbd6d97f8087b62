package com.sydato.android.controller;

/**
 * Receives taps on the create-user page's avatar and cover.
 */
public interface ProfileImagesListener {
    void onAvatarClicked();

    void onCoverClicked();
}
