/*
 * Applies text decorations and compound drawables to a TextView. The paint helpers OR a flag into
 * the existing paint flags, so underline and strike-through can be combined and flags already set
 * are kept. Each drawable position has a resource overload that loads the drawable through the
 * view's own context and passes it to the Drawable overload, which sets it with TextViewCompat
 * using relative start and end positions.
 */
package com.elvetor.fivestarmyanmar.utility;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.widget.TextView;

public class TextViewUtils {

    public static void underline(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public static void strikeThrough(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void setStartDrawable(TextView textView, @DrawableRes int drawableRes) {
        setStartDrawable(textView, ContextCompat.getDrawable(textView.getContext(), drawableRes));
    }

    public static void setStartDrawable(TextView textView, Drawable drawable) {
        // Passes null for the other three positions, so any drawable already on the top, end or
        // bottom is cleared; one call leaves at most one compound drawable.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, drawable, null, null, null);
    }

    public static void setTopDrawable(TextView textView, @DrawableRes int drawableRes) {
        setTopDrawable(textView, ContextCompat.getDrawable(textView.getContext(), drawableRes));
    }

    public static void setTopDrawable(TextView textView, Drawable drawable) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, drawable, null, null);
    }

    public static void setEndDrawable(TextView textView, @DrawableRes int drawableRes) {
        setEndDrawable(textView, ContextCompat.getDrawable(textView.getContext(), drawableRes));
    }

    public static void setEndDrawable(TextView textView, Drawable drawable) {
        // End follows the layout direction, so in right-to-left text this drawable sits on the
        // left.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, drawable, null);
    }

    public static void setBottomDrawable(TextView textView, @DrawableRes int drawableRes) {
        setBottomDrawable(textView, ContextCompat.getDrawable(textView.getContext(), drawableRes));
    }

    public static void setBottomDrawable(TextView textView, Drawable drawable) {
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, null, null, null, drawable);
    }

}
