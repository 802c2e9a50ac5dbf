/*
 * Relays between the history view and the interactor. loadHistory and loadHistoryMore pass the
 * stored context and this presenter, as callback, to the interactor. Each result goes unchanged to
 * the matching view method: the first page to onSetupHistoryList, later pages to
 * onAppendHistoryList and errors to onNetworkConnectionFailure.
 */
package com.elvetor.fivestarmyanmar.main.history;

import android.content.Context;

import com.elvetor.fivestarmyanmar.main.history.adapter.model.BaseHistoryItem;

import java.util.List;

public class HistoryPresenterImpl implements HistoryPresenter, HistoryInteractor.Callback {

    private HistoryView historyView;
    private HistoryInteractor historyInteractor;
    private Context context;

    HistoryPresenterImpl(Context context, HistoryView historyView, HistoryInteractor historyInteractor) {
        this.context = context;
        this.historyView = historyView;
        this.historyInteractor = historyInteractor;
    }

    @Override
    public void onDataLoadFinished(List<BaseHistoryItem> baseHistoryItems, boolean isNeedMore) {
        historyView.onSetupHistoryList(baseHistoryItems, isNeedMore);
    }

    @Override
    public void onLoadMoreFinished(List<BaseHistoryItem> baseHistoryItems, boolean isNeedMore) {
        historyView.onAppendHistoryList(baseHistoryItems, isNeedMore);
    }

    @Override
    public void loadHistory() {
        historyInteractor.callHistoryApi(context, this);
    }

    @Override
    public void loadHistoryMore() {
        historyInteractor.callHistoryMoreApi(context, this);
    }

    @Override
    public void onFailure(String error) {
        historyView.onNetworkConnectionFailure(error);
    }
}
