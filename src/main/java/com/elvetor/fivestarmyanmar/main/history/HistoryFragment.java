/*
 * Shows the history list with pull-to-refresh and loading of further pages on scroll. onCreateView
 * wires the views and an empty adapter, then creates a presenter that asks for the first page
 * right away. Results come back through the HistoryView callbacks, which replace the list, append
 * to it or report a failure. Two flags coordinate paging: startingToLoadMore blocks a second
 * request while one is pending, and needToLoadMore stops requests once a result says no pages
 * remain. Tapping an item opens its detail screen.
 */
package com.elvetor.fivestarmyanmar.main.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.history.adapter.HistoryAdapter;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.BaseHistoryItem;
import com.elvetor.fivestarmyanmar.main.history.adapter.model.HistoryItem;
import com.elvetor.fivestarmyanmar.main.historydetail.HistoryDetailActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements HistoryView, HistoryAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;

    private HistoryAdapter historyAdapter;
    private HistoryPresenter presenter;

    /**
     * True from the moment a load-more request is sent until its result or a failure clears it.
     */
    private boolean startingToLoadMore = false;
    /**
     * Set from each result's isNeedMore; false stops scroll-triggered loading.
     */
    private boolean needToLoadMore = true;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int totalItemCount = linearLayoutManager.getItemCount();
            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Fires when the last item is visible. For example, with 20 items and position 19
            // visible, 20 <= 20 holds.
            if (!isStartingToLoadMore() && isNeedToLoadMore() && totalItemCount <= (lastVisibleItemPosition + 1)) {
                // No load-more during a pull-to-refresh, so a page append cannot interleave with
                // the list being replaced.
                if (!swipeRefreshLayout.isRefreshing()) {
                    presenter.loadHistoryMore();
                    // Blocks later scroll events from triggering again until onAppendHistoryList
                    // or onNetworkConnectionFailure clears the flag.
                    setStartingToLoadMore(true);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        // Order matters: the views must be found before they are set up, and the adapter must be
        // attached before the presenter's first load delivers data to it.
        initView(view);
        setupView();
        setupAdapter();
        setupPresenter();
        return view;
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
    }

    private void setupView() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setupAdapter() {
        ArrayList<BaseHistoryItem> historyItems = new ArrayList<>();
        historyAdapter = new HistoryAdapter(historyItems);
        historyAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(historyAdapter);
    }

    private void setupPresenter() {
        presenter = new HistoryPresenterImpl(getContext(), this,
                new HistoryItemsInteractorImpl(new SavePrefer(getContext())));
        // The first page is requested as soon as the presenter exists, so the list fills without
        // any user action.
        presenter.loadHistory();
    }

    @Override
    public void onSetupHistoryList(List<BaseHistoryItem> baseHistoryItems, boolean isNeedMore) {
        // Replacing the list also resets both paging flags, so a refresh ends any pending
        // load-more state.
        setNeedToLoadMore(isNeedMore);
        setStartingToLoadMore(false);
        historyAdapter.setData(baseHistoryItems);
        // Stops the spinner only when this load came from a pull-to-refresh.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onAppendHistoryList(List<BaseHistoryItem> baseHistoryItems, boolean isNeedMore) {
        historyAdapter.appendData(baseHistoryItems);
        setNeedToLoadMore(isNeedMore);
        setStartingToLoadMore(false);

        // On the last page, the trailing load-more row is removed in a runnable posted to the
        // RecyclerView, so the removal runs as a separate step after this call returns.
        if (!isNeedMore) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    historyAdapter.removeLoadMore();
                }
            });
        }
    }

    @Override
    public void onItemClick(HistoryItem historyItem) {
        // The detail screen reads these extras under the keys data, image_url and date.
        Intent intent = new Intent(getContext(), HistoryDetailActivity.class);
        intent.putExtra("data", historyItem.getCampaign());
        intent.putExtra("image_url", historyItem.getImageUrl());
        intent.putExtra("date", historyItem.getDate());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Clears the adapter first so the old rows disappear while the first page is fetched
        // again.
        historyAdapter.clearData();
        presenter.loadHistory();
    }

    /**
     * A public way to reload from the first page. It copes with being called before onCreateView,
     * when the adapter or presenter may still be null, and skips loading while the fragment has no
     * context.
     */
    public void refreshView() {
        if (historyAdapter !=null){
            historyAdapter.clearData();
        }else{
            ArrayList<BaseHistoryItem> historyItems = new ArrayList<>();
            historyAdapter = new HistoryAdapter(historyItems);
        }
        if (getContext() != null) {
            if (presenter == null){
                presenter = new HistoryPresenterImpl(getContext(), this,
                        new HistoryItemsInteractorImpl(new SavePrefer(getContext())));
            }
            presenter.loadHistory();
        }

    }

    @Override
    public void onNetworkConnectionFailure(String message) {
        // On failure the list keeps its rows, the spinner stops, and the pending flag is cleared
        // so the next scroll to the end tries again.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        setStartingToLoadMore(false);
    }

    public boolean isStartingToLoadMore() {
        return startingToLoadMore;
    }

    public void setStartingToLoadMore(boolean startingToLoadMore) {
        this.startingToLoadMore = startingToLoadMore;
    }

    public boolean isNeedToLoadMore() {
        return needToLoadMore;
    }

    public void setNeedToLoadMore(boolean needToLoadMore) {
        this.needToLoadMore = needToLoadMore;
    }
}
