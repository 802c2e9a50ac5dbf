/*
 * Fetches history pages from the /redeem/history endpoint and converts them into list items for
 * the callback. callHistoryApi resets the offset and loads the first page; callHistoryMoreApi
 * moves the offset forward by one page before each request. Both build the query from the stored
 * customer id, the current offset and a page size of 20, and parse the JSON response with Gson.
 * offset is the one piece of state kept between calls.
 */
package com.elvetor.fivestarmyanmar.main.history;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryConverter;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.BaseHistoryItem;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.obj.campaign_history.CampaignHistoryItem;
import com.elvetor.fivestarmyanmar.obj.campaign_history.Pagination;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class HistoryItemsInteractorImpl implements HistoryInteractor {
    private SavePrefer savePrefer;

    /**
     * The page size sent as perpage, and the step by which offset moves.
     */
    private int perPage = 20;

    /**
     * Record offset of the page requested last: 0 for the first page, then 20, 40 and so on.
     */
    private int offset;

    public HistoryItemsInteractorImpl(SavePrefer savePrefer) {
        this.savePrefer = savePrefer;
    }

    @Override
    public void convertData(CampaignHistoryItem cdHistory,
                            Callback callback, final String lang) {
        HistoryConverter converter = new HistoryConverter();
        List<BaseHistoryItem> baseHistoryItems = new ArrayList<>();
        boolean isNeedMore = isNeedToLoadMore(cdHistory.getData().getPagination());
        baseHistoryItems.addAll(converter.createHistoryList(cdHistory.getData()
                .getRecords(),lang));
        // When more pages remain, a load-more item follows the records. For example, page 1 of 3
        // ends with that row, while the last page has none.
        if (isNeedMore){
            baseHistoryItems.add(converter.createLoadHistory());
        }
        if (callback != null) {
            callback.onDataLoadFinished(baseHistoryItems, isNeedMore);
        }
    }

    @Override
    public void convertDataForLoadMore(Context context, CampaignHistoryItem cdHistory,
                                       Callback callback, final String lang) {
        HistoryConverter converter = new HistoryConverter();
        // A null parse result, or a status other than 200 (no page), is treated as a connection
        // failure.
        if (cdHistory != null && cdHistory.getStatusCode() == 200) {
            boolean isNeedMore = isNeedToLoadMore(cdHistory.getData().getPagination());
            List<BaseHistoryItem> historyItems = new ArrayList<>();
            // Unlike convertData, no load-more item is added here; the fragment removes the
            // existing one when isNeedMore is false.
            historyItems.addAll(converter.createHistoryList(cdHistory.getData()
                    .getRecords(),lang));
            if (callback != null) {
                callback.onLoadMoreFinished(historyItems, isNeedMore);
            }
        } else {
            // The failed page is asked for again on the next load-more. Unlike the success
            // branch, this does not check callback for null.
            offset -= perPage;
            callback.onFailure(context.getString(R.string.txt_connection_default));
        }
    }

    @Override
    public void callHistoryApi(final Context context, final Callback callback) {
        // Reset before the parameters are built, so a first-page load always asks for offset 0.
        offset = 0;
        String url = savePrefer.getApiUrl("/redeem/history");
        new API(context, url + getHistoryParams(context))
                .setOnGetConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String result) {
                        // Parse or null errors are printed and reported as a connection failure.
                        try {
                            if (result.isEmpty()) {
                                callback.onFailure(context
                                        .getString(R.string.txt_connection_default));
                            } else {
                                CampaignHistoryItem campaignHistory = GsonUtil.getInstance()
                                        .fromJson(result, CampaignHistoryItem.class);
                                if (campaignHistory.getStatusCode() == 200) {
                                    convertData(campaignHistory, callback, new SavePrefer(context).getLanguage());
                                } else {
                                    HistoryConverter converter = new HistoryConverter();
                                    List<BaseHistoryItem> baseHistoryItems = new ArrayList<>();
                                    baseHistoryItems.add(converter.createNotFound());
                                    callback.onDataLoadFinished(baseHistoryItems, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(context.getString(R.string.txt_connection_default));
                        }
                    }
                });
    }

    @Override
    public void callHistoryMoreApi(final Context context, final Callback callback) {
        // Advanced before the request, so 0 becomes 20 and then 40 on successive calls; a failed
        // request steps it back.
        offset += perPage;
        String url = savePrefer.getApiUrl("/redeem/history");
        new API(context, url + getHistoryParams(context))
                .setOnGetConnectAPIListener(new API.OnConnectAPI() {
                    @Override
                    public void onCallbackReturn(String result) {
                        // An empty body means the request failed; it goes on as null, a failure.
                        if (result.isEmpty()) {
                            convertDataForLoadMore(context, null, callback, new SavePrefer(context).getLanguage());
                        } else {
                            CampaignHistoryItem campaignHistory = null;
                            try {
                                campaignHistory = GsonUtil.getInstance()
                                        .fromJson(result, CampaignHistoryItem.class);
                            } catch (JsonSyntaxException e) {
                                // A malformed body goes on as null: a failure.
                                e.printStackTrace();
                            }
                            convertDataForLoadMore(context, campaignHistory, callback, new SavePrefer(context).getLanguage());
                        }
                    }
                });
    }

    /**
     * More pages remain while the current page differs from the total. For example, page 2 of 2
     * stops, and page 2 of 5 continues.
     */
    private boolean isNeedToLoadMore(Pagination pagination) {
        return pagination.getPage() != pagination.getTotalpage();
    }

    @NonNull
    private String getHistoryParams(Context context) {
        // For example, offset 20 gives ?customer_id=…&offset=20&perpage=20.
        return "?customer_id=" + getCustomerId(context) + "&" + "offset=" + offset + "&"
                + "perpage=" + perPage;
    }

    /**
     * Reads the stored profile JSON under profile_customer_key and returns the user record's id. A
     * missing or malformed stored profile makes this throw before any request is sent.
     */
    private String getCustomerId(Context context) {
        String CustomerKey = new SavePrefer(context)
                .getStringValueWithKey("profile_customer_key");
        return GsonUtil.getInstance()
                .fromJson(CustomerKey, UserResult.class)
                .getUser().getRecords().getId();
    }
}
