/*
 * Holds one lazily built ABTester per application context. init records the context and drops a
 * tester made for a different one. getABTester creates an AmazonABTester on first use and throws
 * IllegalStateException if init has not run.
 */
package com.sydato.android.controller.abtesting;

import android.content.Context;

/**
 * Supplies the app's single ABTester. The Application calls init(Context) before anything asks.
 */
public class ABTestingFactory {
    private static final ABTestingFactory INSTANCE = new ABTestingFactory();

    private Context appContext;
    private ABTester tester;

    public static void init(Context context) {
        synchronized (INSTANCE) {
            Context app = context.getApplicationContext();
            // Calling init again with the same application context keeps the existing tester.
            if (INSTANCE.appContext != app) {
                INSTANCE.appContext = app;
                INSTANCE.tester = null;
            }
        }
    }

    public static ABTestingFactory getInstance() {
        return INSTANCE;
    }

    public synchronized ABTester getABTester() {
        if (tester == null) {
            if (appContext == null) {
                throw new IllegalStateException("ABTestingFactory.init(Context) was not called");
            }
            tester = new AmazonABTester(appContext);
        }
        return tester;
    }
}
