package com.elvetor.fivestarmyanmar.main.More;

import android.support.annotation.DrawableRes;

/**
 * One cell of the More grid: its display name, which is also the click key, and its icon.
 */
public class MoreMenu {

    private String name;
    private int picResId;

    public MoreMenu(String name, @DrawableRes int picResId) {
        this.name = name;
        this.picResId = picResId;
    }

    public String getName() {
        return name;
    }

    @DrawableRes
    public int getPicResId() {
        return picResId;
    }
}
