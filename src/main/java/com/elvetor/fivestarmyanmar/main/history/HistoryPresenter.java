/*
 * Actions the history view asks for: load the first page, or the next one.
 */
package com.elvetor.fivestarmyanmar.main.history;

public interface HistoryPresenter {
    void loadHistory();
    void loadHistoryMore();
}
