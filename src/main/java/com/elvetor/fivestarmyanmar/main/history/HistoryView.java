/*
 * Callbacks a history screen implements to receive list items, either replacing or appending to
 * its list, or a network-failure message.
 */
package com.elvetor.fivestarmyanmar.main.history;

import com.elvetor.fivestarmyanmar.main.history.adapter.model.BaseHistoryItem;

import java.util.List;

/**
 * History interface.
 */

public interface HistoryView {

    void onAppendHistoryList(List<BaseHistoryItem> historyList, boolean isLoadMore);

    void onSetupHistoryList(List<BaseHistoryItem> historyList, boolean isLoadMore);

    void onNetworkConnectionFailure(String message);
}
