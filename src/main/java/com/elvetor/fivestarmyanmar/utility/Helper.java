package com.elvetor.fivestarmyanmar.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvetor.fivestarmyanmar.R;

import java.text.NumberFormat;
import java.util.Locale;

public class Helper {

    /**
     * Shows the message with one OK button. Does nothing without a context or when the activity
     * is already finishing, since the dialog could not be attached then.
     */
    public static void AlertDialog(Context context, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.txt_btn_ok, null)
                .show();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Explains why a denied permission is needed; OK opens this app's settings screen with
     * startActivityForResult, so the result comes back to the activity under requestCode.
     */
    public static void needPermission(final Activity activity, final int requestCode, @StringRes int messageRes) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.txt_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(R.string.txt_btn_cancel, null)
                .show();
    }

    /**
     * Groups thousands with commas, e.g. 15000 gives "15,000".
     */
    public static String setMoneyFormat(long value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }

    /**
     * Display name of a stored language code: "my" gives the Myanmar label, anything else English.
     */
    public static String getLanguage(Context context, String languageCode) {
        return context.getString(KeyConfig.LANGUAGE_MY_KEY.equals(languageCode)
                ? R.string.label_language_my : R.string.label_language_en);
    }
}
