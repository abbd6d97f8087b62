/*
 * Converts density-independent pixels to device pixels by scaling with the display density and
 * rounding, e.g. 15 dp at density 1.5 gives 22.5, which rounds to 23 px.
 */
package com.sydato.android.util;

import android.content.Context;

public class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
