/*
 * Row type codes returned by getItemViewType and matched in HistoryAdapter.onCreateViewHolder.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter;

/**
 * HistoryType.
 */

public class HistoryType {
    public static final int TYPE_HISTORY = 0;
    public static final int TYPE_LOAD = 1;
    public static final int TYPE_NOT_FOUND = 2;
}
