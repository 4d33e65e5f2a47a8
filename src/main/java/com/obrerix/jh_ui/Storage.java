/*
 * Converts density-independent pixels to pixels, rounding to nearest: 11 dp at density 1.5 gives
 * (int) 17.0 = 17.
 */
package com.obrerix.jh_ui;

import android.content.Context;

public class Storage {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
