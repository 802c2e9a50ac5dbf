/*
 * Converts a density-independent length to pixels for this device, using the display metrics of
 * the context's resources.
 */
package com.elvetor.fivestarmyanmar.utility;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
