/*
 * Placeholder item with TYPE_LOAD, shown as the loading row at the end of the list.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter.model;

import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryType;

/**
 * LoadHistoryItem.
 */

public class LoadHistoryItem extends BaseHistoryItem {
    public LoadHistoryItem() {
       super(HistoryType.TYPE_LOAD);
    }
}
