package com.sydato.android.core.messaging;

/**
 * Called on the main thread when a message of the key it registered for is sent.
 */
public interface MessageListener {
    void onMessage();
}
