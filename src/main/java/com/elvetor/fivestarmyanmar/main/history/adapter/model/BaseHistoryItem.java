/*
 * Base list item that carries only the row type code the adapter switches on.
 */
package com.elvetor.fivestarmyanmar.main.history.adapter.model;

/**
 * BaseHistoryItem.
 */

public class BaseHistoryItem {
    private int type;

    public BaseHistoryItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
