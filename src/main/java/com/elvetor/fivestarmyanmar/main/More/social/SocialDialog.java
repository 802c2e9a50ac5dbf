/*
 * A dialog pinned to the bottom of the screen with cancel, Facebook, YouTube and website entries.
 * onCreate fills the full width of the window and registers the dialog itself as the click
 * listener for all four text views. onClick tells the views apart by identity: cancel dismisses
 * the dialog, and each of the others opens its URL string resource in a Custom Tab.
 */
package com.elvetor.fivestarmyanmar.main.More.social;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;

/**
 * Social Dialog
 */
public class SocialDialog extends Dialog implements View.OnClickListener {

    private TextView mCancelTextView;
    private TextView mFacebookTextView;
    private TextView mYoutubeTextView;
    private TextView mWebsiteTextView;

    public SocialDialog(Context context) {
        // The theme is fixed here; callers supply only the context.
        super(context, R.style.DialogSlideAnim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be requested before setContentView, or the window rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_social);

        // Size and gravity are set after the content is attached: full width, height wrapping the
        // content, anchored to the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        mCancelTextView = findViewById(R.id.cancel_text_view);
        mFacebookTextView = findViewById(R.id.facebook_text_view);
        mYoutubeTextView = findViewById(R.id.youtube_text_view);
        mWebsiteTextView = findViewById(R.id.website_text_view);

        mCancelTextView.setOnClickListener(this);
        mFacebookTextView.setOnClickListener(this);
        mYoutubeTextView.setOnClickListener(this);
        mWebsiteTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Default Custom Tabs styling with no toolbar color, unlike SocialDialogFragment.
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();

        // click cancel
        if (view.equals(mCancelTextView)) {
            Log.d("fore-social", "cancel");
            dismiss();
        }

        // click facebook
        else if (view.equals(mFacebookTextView)) {
            String url = getContext().getResources().getString(R.string.social_menu_facebook);
            customTabsIntent.launchUrl(getContext(), Uri.parse(url));
            Log.d("fore-social", "facebook");
        }

        // click youtube
        else if (view.equals(mYoutubeTextView)) {
            String url = getContext().getResources().getString(R.string.social_menu_youtube);
            customTabsIntent.launchUrl(getContext(), Uri.parse(url));
            Log.d("fore-social", "youtube");
        }

        // click website
        else if (view.equals(mWebsiteTextView)) {
            String url = getContext().getResources().getString(R.string.social_menu_website);
            customTabsIntent.launchUrl(getContext(), Uri.parse(url));
            Log.d("fore-social", "website");
        }
    }
}
