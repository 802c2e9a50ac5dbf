/*
 * Contract for fetching history pages and turning responses into list items. Results and errors
 * come back through Callback rather than as return values.
 */
package com.elvetor.fivestarmyanmar.main.history;

import android.content.Context;

import com.elvetor.fivestarmyanmar.main.history.adapter.model.BaseHistoryItem;
import com.elvetor.fivestarmyanmar.obj.campaign_history.CampaignHistoryItem;

import java.util.List;

public interface HistoryInteractor {
    void convertData(
            CampaignHistoryItem cdHistory, Callback callback,final String lang);

    /**
     * Counterpart of convertData for later pages; it reports through onLoadMoreFinished.
     */
    void convertDataForLoadMore(Context context,
                                         final CampaignHistoryItem cdHistory,
                                         Callback callback,final String lang);

    void callHistoryApi(final Context context, final Callback callback);

    void callHistoryMoreApi(final Context context, final Callback callback);

    interface Callback {
        /**
         * isNeedMore tells the receiver whether more pages remain after this one.
         */
        void onDataLoadFinished(List<BaseHistoryItem> items, boolean isNeedMore);

        void onLoadMoreFinished(List<BaseHistoryItem> items, boolean isNeedMore);

        void onFailure(String error);
    }
}
