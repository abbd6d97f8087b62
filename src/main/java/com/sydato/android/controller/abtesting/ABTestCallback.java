package com.sydato.android.controller.abtesting;

/**
 * Receives the asynchronous answer of ABTester#getVariation().
 */
public interface ABTestCallback {

    void onComplete(ABVariation variation);

    void onError();
}
