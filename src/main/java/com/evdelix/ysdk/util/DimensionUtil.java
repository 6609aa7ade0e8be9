/*
 * Converts dp to pixels and rounds half up: 10 dp at density 2.75 gives 28.
 */
package com.evdelix.ysdk.util;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(float dpValue, Context context) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
