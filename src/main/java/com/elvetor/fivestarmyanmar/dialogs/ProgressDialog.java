/*
 * Builds an AlertDialog whose content is a custom progress layout, with a spinner and a message
 * line, in place of the stock message area. Every constructor inflates that layout, caches its
 * views and installs it with setView, so the views exist before any setter runs. The static show
 * helper creates a dialog and applies the title, message, cancelable flag and cancel listener. It
 * then displays the dialog and returns it, so the caller can dismiss it later or reach the cached
 * views through the getters.
 */
package com.elvetor.fivestarmyanmar.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;

public class ProgressDialog extends AlertDialog {

    /**
     * Progress bar dialog container.
     */
    private ConstraintLayout mContainer;
    /**
     * Progress bar itself.
     */
    private ProgressBar mProgressBar;
    /**
     * Text view to hold message.
     */
    private TextView mMessageTextView;

// -------------------------------------------------------------------------------------------------------------------
// Progress Dialog public static functions
// -------------------------------------------------------------------------------------------------------------------

    public static ProgressDialog show(Context context, CharSequence title, CharSequence message,
                                      boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Initialize instance of ProgressDialog
        ProgressDialog dialog = new ProgressDialog(context);
        // Set Title text.
        dialog.setTitle(title);
        // Set Message text.
        dialog.setMessage(message);
        // Set Cancelable property.
        dialog.setCancelable(cancelable);
        // Set OnCancelListener callback.
        dialog.setOnCancelListener(cancelListener);
        // Call show.
        dialog.show();
        // Return created instance.
        return dialog;
    }

// -------------------------------------------------------------------------------------------------------------------
// Progress Dialog constructors.
// -------------------------------------------------------------------------------------------------------------------

    protected ProgressDialog(@NonNull Context context) {
        super(context);
        // The layout is inflated right after the superclass constructor, so setMessage, which
        // writes straight into the cached text view, works from the very first call, including the
        // one made in show.
        initInflate();
    }

    protected ProgressDialog(@NonNull Context context, int themeResId) {
        // Same setup as the single-argument constructor, with the given theme resource applied by
        // the superclass before the layout is inflated.
        super(context, themeResId);
        initInflate();
    }

    protected ProgressDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // Same setup again; the cancelable flag and cancel listener go to the superclass, and the
        // custom layout is installed afterwards.
        super(context, cancelable, cancelListener);
        initInflate();
    }

// -------------------------------------------------------------------------------------------------------------------
// Private functions
// -------------------------------------------------------------------------------------------------------------------

    @SuppressLint("InflateParams")
    private void initInflate() {
        // Inflate custom progress dialog layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_progress, null, false);
        // Initiate views.
        findViews(view);
        // Change dialog view to this inflated view.
        setView(view);
    }

    /**
     * Looks up the three views by id inside the freshly inflated layout. setMessage and the
     * getters use these references, so they are filled once per dialog and never change
     * afterwards.
     */
    private void findViews(View view) {
        mContainer = view.findViewById(R.id.progressDialogRootContainer);
        mProgressBar = view.findViewById(R.id.progressBar);
        mMessageTextView = view.findViewById(R.id.progressDialogMessageTextView);
    }

// -------------------------------------------------------------------------------------------------------------------
// Getters and Setters
// -------------------------------------------------------------------------------------------------------------------

    @Override
    public void setMessage(CharSequence message) {
        // Replaces AlertDialog's own message handling: the text goes into the custom layout's text
        // view, so the stock message area stays unused. A null message shows as empty text.
        mMessageTextView.setText(message);
    }

    public ConstraintLayout getContainer() {
        return mContainer;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public TextView getMessageTextView() {
        return mMessageTextView;
    }
}
