package com.elvetor.fivestarmyanmar.custom.recyclerview;

import android.view.View;

/**
 * Implemented by the adapter's owner; position is the adapter position of the view that got the
 * event.
 */
public interface BaseItemClickListener {

    // Interface for single item to perform their related events inside the adapter.
    // E.g. Click events, long click events, etc

    void onAdapterItemClick(View view, int position);
    /**
     * The capital T in the name is part of the signature, so implementers must match it exactly.
     */
    void onAdapterITemLongClick(View view, int position);

}
