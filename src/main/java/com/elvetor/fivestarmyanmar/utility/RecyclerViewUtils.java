/*
 * Gives the row at position 0 its parent's full height, while every other row wraps its content;
 * width always matches the parent.
 */
package com.elvetor.fivestarmyanmar.utility;

import android.view.View;
import android.view.ViewGroup;

public class RecyclerViewUtils {

    public static void expandFullSizeOnFirstPosition(View view, int position) {
        ViewGroup.LayoutParams params;
        if (position == 0) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Replaces any existing params, so parent-specific settings such as margins are dropped.
        view.setLayoutParams(params);
    }

}
