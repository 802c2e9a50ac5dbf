/*
 * Hides the soft keyboard for the window that holds a view, and returns quietly when the context,
 * the view or the input method service is missing.
 */
package com.elvetor.fivestarmyanmar.utility;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    /**
     * Hides the soft keyboard shown for the window that holds view.
     */
    public static void hide(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flags 0 sets no extra condition on hiding.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
