package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.appcore.R;

/**
 * Build-flavour flags, read from resources (values/discovery.xml) so that a flavour only overrides
 * those values: R.string.build_flavour ("normal", "enterprise" or "standalone"),
 * R.bool.use_google_maps and R.bool.native_google_plus_login.
 */
public class Build {

    private static final String FLAVOUR_NORMAL = "normal";
    private static final String FLAVOUR_ENTERPRISE = "enterprise";
    private static final String FLAVOUR_STANDALONE = "standalone";

    private Build() {
    }

    private static String getFlavour(Context context) {
        return context.getString(R.string.build_flavour);
    }

    public static boolean isNormal(Context context) {
        return FLAVOUR_NORMAL.equals(getFlavour(context));
    }

    public static boolean isEnterprise(Context context) {
        return FLAVOUR_ENTERPRISE.equals(getFlavour(context));
    }

    public static boolean isStandalone(Context context) {
        return FLAVOUR_STANDALONE.equals(getFlavour(context));
    }

    public static boolean isUseGoogleMaps(Context context) {
        return context.getResources().getBoolean(R.bool.use_google_maps);
    }

    public static boolean isNativeGooglePlusLogin(Context context) {
        return context.getResources().getBoolean(R.bool.native_google_plus_login);
    }

    /**
     * The app's name as it reads inside a sentence, e.g. "Sign in to network with others on Guides".
     */
    public static String getAppNameInSentence(Context context) {
        return context.getString(R.string.app_name);
    }
}
