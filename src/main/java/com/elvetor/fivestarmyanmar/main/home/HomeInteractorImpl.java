/*
 * Builds GET URLs for the banner, product and group endpoints and passes them to API, which
 * delivers the response JSON to a callback. Each callback reads status_code from the response. On
 * "200" the body is mapped with Gson and handed to the listener. Any other status is mapped to
 * ErrorRespond, and its Myanmar or English message goes to onFailed, depending on the saved
 * language. A JSONException is reported through onFailed as a generic connection message.
 */
package com.elvetor.fivestarmyanmar.main.home;

import android.content.Context;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.adapter.MainBannerItemsAdapter;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.api.ApiProvider;
import com.elvetor.fivestarmyanmar.main.product.model.ProductCollectionRes;
import com.elvetor.fivestarmyanmar.obj.BannerItems;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.ProductItems;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeInteractorImpl implements HomeInteractor {
    /**
     * Supplies the base API URL for the product and collection requests. Each request method also
     * makes a fresh SavePrefer from the passed Context to read the language.
     */
    private SavePrefer mSavePrefer;

    public HomeInteractorImpl(SavePrefer savePrefer) {
        this.mSavePrefer = savePrefer;
    }

    @Override
    public void getBannerItem(Context mContext, OnFinishedListener listener) {
        getBanner(mContext, listener);
    }

    @Override
    public void getProductItem(Context mContext, OnFinishedListener listener, int offset, int limit) {
        getProduct(mContext, listener, offset, limit);
    }

    @Override
    public void getCollectionItem(Context mContext, OnFinishedListener listener, int offset, int limit) {
        getCollection(mContext, listener, offset, limit);
    }

    private void getBanner(final Context mContext, final OnFinishedListener listener) {
        final Gson gson = new Gson();
        final SavePrefer savePrefer = new SavePrefer(mContext);

        Hashtable<String, String> reqData = new Hashtable<>();
        // Adds status=1 as a query parameter through ApiProvider.getUrlForGetMethod.
        reqData.put("status", "1");

        String URL_WITH_PARAM = ApiProvider.getUrlForGetMethod(savePrefer.getApiUrl("/banner"), reqData);

        new API(mContext, URL_WITH_PARAM).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String json) {
                try {
                    JSONObject res_objAPI = new JSONObject(json);
                    // getString throws JSONException if status_code is missing, which leads to the
                    // generic connection message in the catch below.
                    String status = res_objAPI.getString("status_code");

                    // The status is compared as a string, so the numeric 200 in the JSON only
                    // matches after getString converts it.
                    if("200".equals(status)){
                        List<BannerItems.DataEntity.RecordsEntity> banners = gson.fromJson(json, BannerItems.class).getData().getRecords();
                        // The banner adapter is built here, with the Context, and the finished
                        // adapter is passed to the view, not raw records.
                        MainBannerItemsAdapter mBannerAdapter = new MainBannerItemsAdapter(mContext, banners);
                        listener.onFinishedFromGetBanner(mBannerAdapter);
                    } else {
                        ErrorRespond error = gson.fromJson(json, ErrorRespond.class);
                        // The language code "my" selects the Myanmar message; every other value
                        // falls back to English.
                        if("my".equals(savePrefer.getLanguage())){
                            listener.onFailed(error.getData().getMsgError_mm());
                        } else {
                            listener.onFailed(error.getData().getMsgError_en());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(mContext.getString(R.string.txt_connection_default));
                }
            }
        });

    }

    private void getProduct(final Context mContext, final OnFinishedListener listener, final int offset, final int limit) {
        final Gson gson = new Gson();
        final SavePrefer savePrefer = new SavePrefer(mContext);
        final String lang = savePrefer.getCurrentLanguage();
        // The query is added by plain concatenation. For example, offset 10 and limit 10 append
        // "?offset=10&limit=10&lang=" and then the current language.
        String URL_WITH_PARAM = mSavePrefer.getApiUrl("/product") + "?offset=" + offset + "&limit=" + limit + "&lang=" + lang;

        new API(mContext, URL_WITH_PARAM).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String json) {

                try {
                    JSONObject res_objAPI = new JSONObject(json);
                    String status = res_objAPI.getString("status_code");

                    if ("200".equals(status)) {
                        ProductItems res = gson.fromJson(json, ProductItems.class);
                        List<ProductItems.DataEntity.RecordsEntity> records;

                        if(offset == 0) {
                            String summaryCount = res_objAPI.getJSONObject("data").getJSONObject("pagination").getString("summary_count");
                            records = res.getData().getRecords();
                        } else {
                            records = res.getData().getRecords();
                        }
                    } else {
                        ErrorRespond error = gson.fromJson(json, ErrorRespond.class);
                        if("my".equals(savePrefer.getLanguage())){
                            listener.onFailed(error.getData().getMsgError_mm());
                        } else {
                            listener.onFailed(error.getData().getMsgError_en());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(mContext.getString(R.string.txt_connection_default));
                }
            }
        });
    }

    private void getCollection(final Context mContext, final OnFinishedListener listener, final int offset, final int limit) {
        final Gson gson = new Gson();
        final SavePrefer savePrefer = new SavePrefer(mContext);

        // Same paging scheme without a language parameter; offset 20 and limit 10 give
        // "?offset=20&limit=10".
        String URL_WITH_PARAM = mSavePrefer.getApiUrl("/group") + "?offset=" + offset + "&limit=" + limit;

        new API(mContext, URL_WITH_PARAM).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String json) {

                try {
                    JSONObject res_objAPI = new JSONObject(json);
                    String status = res_objAPI.getString("status_code");

                    if ("200".equals(status)) {
                        ProductCollectionRes res = gson.fromJson(json, ProductCollectionRes.class);
                        ProductCollectionRes.Data.Records[] records = res.getData().getRecords();
                        List<ProductCollectionRes.Data.Records> recordsList;

                        // Only the first page (offset 0) reads pagination.summary_count, the total
                        // the presenter uses to decide whether more pages exist. Later pages go to
                        // the separate "more" callback.
                        if(offset == 0) {
                            String summaryCount = res_objAPI.getJSONObject("data").getJSONObject("pagination").getString("summary_count");
                            // The array is copied into an ArrayList so the listener gets a
                            // resizable list, not the fixed-size view that Arrays.asList returns.
                            recordsList = new ArrayList<>(Arrays.asList(records));
                            listener.onFinishedFromGetCollection(recordsList, Integer.parseInt(summaryCount));
                        } else {
                            recordsList = new ArrayList<>(Arrays.asList(records));
                            listener.onFinishedFromGetCollectionMore(recordsList);
                        }
                    } else {
                        ErrorRespond error = gson.fromJson(json, ErrorRespond.class);
                        if("my".equals(savePrefer.getLanguage())){
                            listener.onFailed(error.getData().getMsgError_mm());
                        } else {
                            listener.onFailed(error.getData().getMsgError_en());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(mContext.getString(R.string.txt_connection_default));
                }
            }
        });
    }
}
