/*
 * Placeholder item with TYPE_NOT_FOUND, which the adapter renders as the not-found row.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter.model;

import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryType;

/**
 * NotFoundItem.
 */

public class NotFoundItem extends BaseHistoryItem {
    public NotFoundItem() {
        super(HistoryType.TYPE_NOT_FOUND);
    }
}
