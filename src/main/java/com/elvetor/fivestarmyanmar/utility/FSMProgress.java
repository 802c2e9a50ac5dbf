package com.elvetor.fivestarmyanmar.utility;

import android.app.Activity;
import android.content.Context;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.dialogs.ProgressDialog;

/**
 * One app-wide progress dialog. Showing again on the same screen keeps the dialog already up;
 * hiding when nothing is shown does nothing.
 */
public class FSMProgress {

    private static ProgressDialog sDialog;
    private static Context sOwner;

    public static void showFSMProgress(Context context) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (sDialog != null) {
            if (sOwner == context && sDialog.isShowing()) {
                return;
            }
            // A dialog left on another (possibly finished) screen is dropped first.
            hideFSMProgress();
        }
        sOwner = context;
        sDialog = ProgressDialog.show(context, null, context.getString(R.string.label_please_wait), false, null);
    }

    public static void hideFSMProgress() {
        ProgressDialog dialog = sDialog;
        sDialog = null;
        sOwner = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The owner's window is already gone.
                e.printStackTrace();
            }
        }
    }
}
