/*
 * Callbacks for lucky draw rows; each one gets the tapped view and the row's adapter position at
 * tap time.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw;

import android.view.View;

public interface LuckyDrawClickListener {
    void onAdapterItemClick(View view, int position);
    void onAdapterITemLongClick(View view, int position);
    void onButtonWinnerListClick(View view, int position);
}
