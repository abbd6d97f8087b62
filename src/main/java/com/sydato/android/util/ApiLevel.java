/*
 * Names Android API level numbers and compares the running device's SDK level against them; the
 * level is read once into API_LVL when the class loads.
 */
package com.sydato.android.util;

import android.os.Build;

public class ApiLevel {
    public static final int ECLAIR      = 5;
    public static final int ECLAIR_MR1  = 7;
    public static final int FROYO       = 8;
    public static final int GINGER      = 9;
    public static final int GINGER_MR1  = 10;
    public static final int HONEY       = 11;
    public static final int ICECREAM    = 14;
    public static final int JELLY       = 16;
    public static final int JELLY_MR1   = 17;
    public static final int JELLY_MR2   = 18;

    public static final int API_LVL = Build.VERSION.SDK_INT;

    /**
     * With API_LVL 11, below(ICECREAM) and belowEq(HONEY) are true, while aboveEq(ICECREAM) is
     * false.
     */
    public static boolean below(int apiLvl)   { return API_LVL < apiLvl; }
    public static boolean belowEq(int apiLvl) { return API_LVL <= apiLvl; }
    public static boolean above(int apiLvl)   { return API_LVL > apiLvl; }
    public static boolean aboveEq(int apiLvl) { return API_LVL >= apiLvl; }
    public static boolean eq(int apiLvl)      { return API_LVL == apiLvl; }
}
