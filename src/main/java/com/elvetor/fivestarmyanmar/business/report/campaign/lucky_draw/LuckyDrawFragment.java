/*
 * Shows a paged list of lucky draws for the selected member shop and acts as the view for a
 * BusinessCampaignPresenterImpl, which it builds in onViewCreated from a SavePrefer and a default
 * OkHttp client. The presenter drives the screen through the view callbacks (showLoading,
 * hideLoading, showLuckyDrawList and the error methods) and reads paging input back from getLimit,
 * getOffset and getCampaignType. Choosing a shop or swiping to refresh clears the adapter and asks
 * the presenter for the lucky draws again. Tapping a row opens the detail screen and the
 * winner-list button opens the ranking screen. The selected shop is kept in the saved-state Bundle
 * so it survives recreation.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.lucky_draw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.report.campaign.BusinessCampaignInteractorImpl;
import com.elvetor.fivestarmyanmar.business.report.campaign.BusinessCampaignPresenterImpl;
import com.elvetor.fivestarmyanmar.business.report.campaign.BusinessCampaignView;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.converter.BusinessLuckyDrawConverter;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessLuckyDrawItem;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw.BusinessLuckyDrawAdapter;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_lucky_draw.LuckyDrawClickListener;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_detail.BusinessReportLuckyDrawDetailActivity;
import com.elvetor.fivestarmyanmar.business.report.lucky_draw_winner_list.BusinessReportLuckyDrawRankingActivity;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseAdapterItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.ProgressItem;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.OkHttpUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.List;

import okhttp3.OkHttpClient;

public class LuckyDrawFragment extends Fragment implements BusinessCampaignView {
    /**
     * Bundle key for the selected shop, written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_MEMBER_SHOP = "SELECTED_CV_ID";

    /**
     * Page size handed to the presenter through getLimit.
     */
    private static final int CAMPAIGN_LIST_LIMIT = 20;
    private static final int VISIBLE_THRESHOLD = 5;

    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView mRecyclerView;

    BusinessCampaignPresenterImpl mBusinessCampaignPresenter;

    BusinessLuckyDrawAdapter mBusinessLuckyDrawAdapter;

    /**
     * Null until it is restored in onCreate or set through setSelectedMemberShop; getCampaignType
     * dereferences it, so it must be set before the presenter asks for the campaign type.
     */
    MemberShopsResult.MemberShops.Records mMemberShop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is null on first creation, and then the shop stays null until
        // setSelectedMemberShop is called.
        if (savedInstanceState != null) {
            mMemberShop = savedInstanceState.getParcelable(STATE_SELECTED_MEMBER_SHOP);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_lucky_draw, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initInstance attaches listeners and the adapter to the
        // views it looks up.
        initView(view);
        initInstance();

        // initialize presenter
        SavePrefer savePrefer = new SavePrefer(getContext());
        OkHttpClient okHttpClient = OkHttpUtils.createDefault();
        BusinessCampaignInteractorImpl interactor = new BusinessCampaignInteractorImpl(savePrefer, okHttpClient);

        // The presenter gets this fragment both in its constructor and through attachView, and
        // detachView in onDestroyView is the matching teardown.
        mBusinessCampaignPresenter = new BusinessCampaignPresenterImpl(this, interactor);
        mBusinessCampaignPresenter.attachView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SELECTED_MEMBER_SHOP, mMemberShop);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated, so each view lifetime attaches once and detaches
        // once.
        mBusinessCampaignPresenter.detachView();
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_lucky_draw);
        mRecyclerView = view.findViewById(R.id.recycler_view_lucky_draw);
    }

    private void initInstance() {
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mBusinessLuckyDrawAdapter = new BusinessLuckyDrawAdapter();
        mBusinessLuckyDrawAdapter.setBaseItemClickListener(mBaseItemClickListener);
        mRecyclerView.setAdapter(mBusinessLuckyDrawAdapter);
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // clear runs before loadLuckyDraw because getOffset returns the adapter's item count,
            // so the reload pages from the emptied list rather than past the rows that were shown.
            mBusinessLuckyDrawAdapter.clear();
            mBusinessCampaignPresenter.loadLuckyDraw(true);
        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    /**
     * Presenter callback
     */

    @Override
    public void showLoading() {
        // With nothing shown yet, the swipe spinner signals loading; once rows exist, a
        // ProgressItem row is added to the list instead.
        if (mBusinessLuckyDrawAdapter.getItemCount() == 0) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mBusinessLuckyDrawAdapter.add(new ProgressItem());
        }
    }

    @Override
    public void hideLoading() {
        // Both indicators are reset, since showLoading may have used either one.
        mSwipeRefreshLayout.setRefreshing(false);
        mBusinessLuckyDrawAdapter.removeProgressItem();
    }

    @Override
    public void showLuckyDrawList(List<BusinessLuckyDraw> list) {
        // Converts the presenter's models into adapter items and adds them to the adapter.
        mBusinessLuckyDrawAdapter.addAll(BusinessLuckyDrawConverter.createCampaignItem(list));
    }

    @Override
    public void showCampaignList(List<BusinessCampaign> list) {

    }

    @Override
    public void showFailedMessage(String message) {
        Helper.AlertDialog(getContext(), message);
    }

    @Override
    public void showUnknownError() {
        Helper.AlertDialog(getContext(), getString(R.string.business_unknown_error_occurred));
    }

    @Override
    public int getLimit() {
        return CAMPAIGN_LIST_LIMIT;
    }

    @Override
    public int getOffset() {
        // The offset is the number of rows the adapter holds; for example, after one full page
        // with the limit of 20, the next request asks from offset 20.
        return mBusinessLuckyDrawAdapter.getItemCount();
    }

    @Override
    public String getCampaignType() {
        // The campaign type sent to the presenter is the selected shop's cvid, which throws if no
        // shop has been set.
        return mMemberShop.getCvid();
    }

    public void setSelectedMemberShop(MemberShopsResult.MemberShops.Records selectedMemberShop) {
        mMemberShop = selectedMemberShop;
        // A new shop reuses the refresh path, so the list is cleared and reloaded for that shop.
        mOnRefreshListener.onRefresh();
    }

    private LuckyDrawClickListener mBaseItemClickListener = new LuckyDrawClickListener() {
        @Override
        public void onAdapterItemClick(View view, int position) {
            // The position indexes the adapter's current item list, and only BusinessLuckyDrawItem
            // rows open the detail screen, so a click on any other row does nothing.
            BaseAdapterItem item = mBusinessLuckyDrawAdapter.getItems().get(position);
            if (item instanceof BusinessLuckyDrawItem) {
                BusinessLuckyDraw luckyDraw = ((BusinessLuckyDrawItem) item).getCampaign();
                BusinessReportLuckyDrawDetailActivity.start(getContext(), luckyDraw);
            }
        }

        @Override
        public void onAdapterITemLongClick(View view, int position) {
        }

        @Override
        public void onButtonWinnerListClick(View view, int position) {
                // Same type check as the row click, but this one opens the winner ranking for the
                // lucky draw.
                BaseAdapterItem item = mBusinessLuckyDrawAdapter.getItems().get(position);
                if (item instanceof BusinessLuckyDrawItem) {
                    BusinessLuckyDraw luckyDraw = ((BusinessLuckyDrawItem) item).getCampaign();
                    BusinessReportLuckyDrawRankingActivity.start(getContext(), luckyDraw);
                }
        }
    };

}
