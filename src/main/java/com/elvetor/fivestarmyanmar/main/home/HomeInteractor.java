/*
 * The data-source contract for the home screen: fetches start asynchronous work and report back
 * through OnFinishedListener, not through return values.
 */
package com.elvetor.fivestarmyanmar.main.home;

import android.content.Context;

import com.elvetor.fivestarmyanmar.adapter.MainBannerItemsAdapter;
import com.elvetor.fivestarmyanmar.main.product.model.ProductCollectionRes;

import java.util.List;

public interface HomeInteractor {
    void getBannerItem(Context mContext, OnFinishedListener listener);
    /**
     * The offset and limit page through the server's records, starting at offset 0.
     */
    void getProductItem(Context mContext, OnFinishedListener listener, int offset, int limit);
    void getCollectionItem(Context mContext, OnFinishedListener listener, int offset, int limit);

    /**
     * Implemented by the presenter; each fetch ends by calling one of the onFinished methods or
     * onFailed.
     */
    interface OnFinishedListener {
        void onFinishedFromGetBanner(MainBannerItemsAdapter adapter);
        void onFinishedFromGetCollection(List<ProductCollectionRes.Data.Records> res, int summaryCount);
        void onFinishedFromGetCollectionMore(List<ProductCollectionRes.Data.Records> res);
        void onFinishedChangeAddLoadingView();
        void onFinishedChangeRemoveLoadingView();
        void onFailed(String msg);
    }
}
