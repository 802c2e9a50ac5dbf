/*
 * A dialog fragment that lists three social links in a titled alert dialog. A tap maps the item's
 * position to a URL string resource and opens it in a Custom Tab whose toolbar uses the app's
 * primary color. Choosing an item closes the list, as alert dialog item lists do.
 */
package com.elvetor.fivestarmyanmar.main.More.social;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.elvetor.fivestarmyanmar.R;

/**
 * Social Dialog Fragment
 */
public class SocialDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Display labels are literal strings, and their order has to match the which values 0, 1
        // and 2 tested below; for example, the second label opens the YouTube URL.
        String[] options = new String[]{"Facebook", "Youtube", "Website"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.more_menu_social))
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The toolbar color is resolved from the fragment's context at the moment
                        // of the tap.
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                .setToolbarColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                                .build();

                        if (which == 0) { // facebook
                            String url = getContext().getResources().getString(R.string.social_menu_facebook);
                            customTabsIntent.launchUrl(getContext(), Uri.parse(url));
                        } else if (which == 1) { // youtube
                            String url = getContext().getResources().getString(R.string.social_menu_youtube);
                            customTabsIntent.launchUrl(getContext(), Uri.parse(url));
                        } else if (which == 2) { // website
                            String url = getContext().getResources().getString(R.string.social_menu_website);
                            customTabsIntent.launchUrl(getContext(), Uri.parse(url));
                        }
                    }
                });
        // The built dialog is handed to DialogFragment, which shows it and manages it across the
        // fragment lifecycle.
        return builder.create();
    }
}
