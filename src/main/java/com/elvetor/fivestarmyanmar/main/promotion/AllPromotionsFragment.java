/*
 * Shows a paged list of online promotions from the "/campaign" endpoint. The list can be narrowed
 * by a query fragment passed through newInstance as the "url" argument. onCreateView reads that
 * argument and creates the SavePrefer. onViewCreated then wires the RecyclerView, the endless
 * scroll listener and an adapter over the shared mList, and requests the first page only while
 * mList is empty. Each successful response appends its records to mList, and the first page also
 * stores the total in mSummaryCount. onLoadItemsMore compares mSummaryCount with mList's size to
 * stop asking once everything is loaded. If the activity implements PromotionClickListener, it
 * receives row taps.
 */
package com.elvetor.fivestarmyanmar.main.promotion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.PromotionItems;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllPromotionsFragment extends Fragment {

    public static final String URL = "url";

    List<PromotionItems.DataEntity.RecordsEntity> mList = new ArrayList<>();
    RecyclerView mRecylerView;
    LinearLayoutManager mLayoutManager;
    AllPromotionRecyclerViewAdapter mAdapter;
    private AllPromotionRecyclerViewAdapter.PromotionClickListener listener;
    SavePrefer mSavePrefer;
    String mUrl;

    /**
     * mLimit is the number of records asked for on each request.
     */
    private int mLimit = 20;
    private int mOffset = 0;
    /**
     * mSummaryCount stays 0 until a non-empty first page arrives. While it is 0, onLoadItemsMore
     * returns at once because any size is at least 0.
     */
    private int mSummaryCount;

    public AllPromotionsFragment() {
        // Required empty public constructor
    }

    public static AllPromotionsFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(AllPromotionsFragment.URL, url);

        AllPromotionsFragment fragment = new AllPromotionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_with_recycler_view, container, false);
        Bundle bundle = getArguments();
        mSavePrefer = new SavePrefer(getContext());
        if (bundle != null) {
            mUrl = bundle.getString(URL);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecylerView = view.findViewById(R.id.recycler_view);
        mRecylerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mLayoutManager = new LinearLayoutManager(getContext());

        mRecylerView.setLayoutManager(mLayoutManager);

        mRecylerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Scrolling near the end triggers this, and the page number the listener passes is
                // not used. The offset is taken from mList instead.
                onLoadItemsMore();
            }
        });

        // If the activity does not implement the interface, listener stays null and the adapter
        // ignores taps.
        if (getActivity() instanceof AllPromotionRecyclerViewAdapter.PromotionClickListener) {
            listener = (AllPromotionRecyclerViewAdapter.PromotionClickListener) getActivity();
        }

        mAdapter = new AllPromotionRecyclerViewAdapter(getContext(), listener);
        // The adapter shares mList, so the addAll in the API callback appears once
        // notifyDataSetChanged runs.
        mAdapter.setItems(mList);
        mRecylerView.setAdapter(mAdapter);

        // A view made again for a kept instance shows the pages already in mList.
        if (mList.isEmpty()) {
            getAllPromotionApi(0, mLimit);
        }
    }

    private void getAllPromotionApi(final int offset, int limit) {
        String promotion_url = mSavePrefer.getApiUrl("/campaign");

        String currentLanguage = mSavePrefer.getCurrentLanguage();
        String url = "";

        if (TextUtils.isEmpty(mUrl)) {
            // For example, with no mUrl, offset 20, limit 20 and language "en", this builds the
            // base URL plus "?offset=20&limit=20&type=online&lang=en".
            url = promotion_url + "?offset=" + offset + "&limit=" + limit + "&type=online&lang=" + currentLanguage;
        } else {
            // mUrl already carries the query string start, so paging is appended with '&'
            url = promotion_url + mUrl + "&offset=" + offset + "&limit=" + limit + "&type=online&lang=" + currentLanguage;
        }
        final API api = new API(getContext(), url);
        final Gson gson = new Gson();
        api.setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject allPromotionJSON = new JSONObject(result);
                    String statusCode = allPromotionJSON.getString("status_code");
                    // The status code is read as a string and compared with "200".
                    if ("200".equals(statusCode)) {
                        PromotionItems allPromotionEntity = gson.fromJson(result, PromotionItems.class);

                        List<PromotionItems.DataEntity.RecordsEntity> list = allPromotionEntity.getData().getRecords();
                        // An empty page changes nothing. If the first page is empty, mSummaryCount
                        // keeps its value.
                        if (list.size() > 0) {
                            if(offset == 0) {
                                // The total comes from data.pagination.summary_count and is read
                                // only on the first page, where offset is 0.
                                String summaryCount = allPromotionJSON.getJSONObject("data").getJSONObject("pagination").getString("summary_count");
                                mSummaryCount = Integer.parseInt(summaryCount);
                            }

                            mList.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (isAdded()) {
                        Helper.AlertDialog(getContext(), getString(R.string.txt_connection_default));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors show an alert only while the fragment is visible; a non-200
                    // status alerts while the fragment is still attached.
                    if(isVisible()) {
                        Helper.AlertDialog(getContext(), getString(R.string.txt_general_error));
                    }
                }
            }
        });
    }

    public void onLoadItemsMore() {

        // For example, with a total of 45, a list of 40 items is below it, so offset 40 is
        // requested next. Once 45 items are held, the method returns without a request.
        if (mList.size() >= mSummaryCount) {
            return;
        }
        // The offset equals the number of items already held, so the next page starts right after
        // them.
        mOffset = mList.size();
        getAllPromotionApi(mOffset, mLimit);
    }
}
