/*
 * Lists the selected member shop's campaigns as "online" type, page by page, and opens a report
 * detail screen when a campaign row is tapped. onViewCreated builds a presenter over an
 * interactor. The presenter reads the type, offset and limit back from this view and reports
 * through the loading, list and error callbacks. A pull-to-refresh empties the adapter and
 * reloads. Scrolling near the end asks for the next page, unless a load is already shown as
 * running. The adapter's item count is the paging offset, so everything appended to the adapter
 * moves the next page forward.
 */
package com.elvetor.fivestarmyanmar.business.report.campaign.current_campaign;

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
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.BusinessCampaignAdapter;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.converter.BusinessCampaignConverter;
import com.elvetor.fivestarmyanmar.business.report.campaign.recyclerview_campaign.model.BusinessCampaignItem;
import com.elvetor.fivestarmyanmar.business.report.detail.BusinessReportDetailActivity;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseAdapterItem;
import com.elvetor.fivestarmyanmar.custom.recyclerview.BaseItemClickListener;
import com.elvetor.fivestarmyanmar.custom.recyclerview.ProgressItem;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.obj.lucky_draw.BusinessLuckyDraw;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.OkHttpUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.List;

import okhttp3.OkHttpClient;

public class BusinessCurrentCampaignFragment extends Fragment implements BusinessCampaignView {

    /**
     * Bundle key under which the selected member shop is kept across recreation.
     */
    private static final String STATE_SELECTED_MEMBER_SHOP = "SELECTED_CV_ID";

    /**
     * Page size handed to the presenter through getLimit.
     */
    private static final int CAMPAIGN_LIST_LIMIT = 20;
    /**
     * How many rows short of the end the last visible row may be before the next page is
     * requested.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * Set by the host through setSelectedMemberShop and restored in onCreate; passed as is to the
     * detail screen, even if it was never set.
     */
    MemberShopsResult.MemberShops.Records mMemberShop;

    RecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeRefreshLayout;

    BusinessCampaignPresenterImpl mBusinessCampaignPresenter;
    BusinessCampaignAdapter mBusinessCampaignAdapter;

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Emptying the adapter first makes getOffset read the emptied count, so the reload
            // starts from the first page. It also means showLoading finds no items and uses the
            // swipe spinner rather than a footer row.
            mBusinessCampaignAdapter.clear();

            mBusinessCampaignPresenter.loadCampaign(true);
        }
    };

    private BaseItemClickListener mBaseItemClickListener = new BaseItemClickListener() {
        @Override
        public void onAdapterItemClick(View view, int position) {
            // The position indexes straight into the adapter's item list, which can also hold a
            // progress footer.
            BaseAdapterItem baseAdapterItem = mBusinessCampaignAdapter.getItems().get(position);

            // Only campaign rows open the detail screen; taps on any other item type, such as the
            // progress footer, do nothing.
            if (baseAdapterItem instanceof BusinessCampaignItem) {
                BusinessCampaign businessCampaign = ((BusinessCampaignItem) baseAdapterItem).getCampaign();

                BusinessReportDetailActivity.start(getContext(), mMemberShop, businessCampaign);

            }

        }

        @Override
        public void onAdapterITemLongClick(View view, int position) {

        }
    };

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                return;
            }

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Loads only when the last visible row is within the threshold of the end. With 20
            // items: last visible 14 gives 20 > 19, so return; last visible 15 gives 20 > 20
            // false, so go on.
            if (layoutManager.getItemCount() > (layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD)) {
                //not reach the end
                return;
            }

            // A first load or a refresh is in progress, shown by the spinner.
            if (mSwipeRefreshLayout.isRefreshing()) {
                return;
            }

            // A next page is already loading, shown by the footer row; this stops each scroll
            // event from starting another request.
            if (mBusinessCampaignAdapter.hasProgressItem()) {
                return;
            }

            // false here and in onViewCreated, true only on pull-to-refresh.
            mBusinessCampaignPresenter.loadCampaign(false);

        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the shop after recreation; on a fresh start it stays whatever
        // setSelectedMemberShop left.
        if (savedInstanceState != null) {
            mMemberShop = savedInstanceState.getParcelable(STATE_SELECTED_MEMBER_SHOP);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_current_campaign, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initInstance wires listeners onto the widgets it finds.
        initView(view);
        initInstance();
        SavePrefer savePrefer = new SavePrefer(getContext());

        OkHttpClient okHttpClient = OkHttpUtils.createDefault();
        BusinessCampaignInteractorImpl businessCampaignInteractor = new BusinessCampaignInteractorImpl(savePrefer, okHttpClient);
        mBusinessCampaignPresenter = new BusinessCampaignPresenterImpl(this, businessCampaignInteractor);
        mBusinessCampaignPresenter.attachView(this);

        // The adapter already exists at this point, so getOffset returns 0 and the first page is
        // requested.
        mBusinessCampaignPresenter.loadCampaign(false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the shop so that taps after recreation still pass it to the detail screen.
        outState.putParcelable(STATE_SELECTED_MEMBER_SHOP, mMemberShop);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks this view when its widgets go; the next onViewCreated builds a new presenter and
        // a new adapter.
        mBusinessCampaignPresenter.detachView();
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_current_campaign);
        mRecyclerView = view.findViewById(R.id.recycler_view_current_campaign);
    }

    private void initInstance() {
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        mBusinessCampaignAdapter = new BusinessCampaignAdapter();
        mBusinessCampaignAdapter.setBaseItemClickListener(mBaseItemClickListener);
        mRecyclerView.setAdapter(mBusinessCampaignAdapter);
    }

    @Override
    public void showLoading() {

        // An empty list shows the pull spinner. A non-empty one gets a ProgressItem appended as a
        // footer, which the scroll listener checks before loading again.
        if (mBusinessCampaignAdapter.getItemCount() == 0) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mBusinessCampaignAdapter.add(new ProgressItem());
        }

    }

    @Override
    public void hideLoading() {
        // Clears both indicators, because the caller does not say which one showLoading used.
        mSwipeRefreshLayout.setRefreshing(false);
        mBusinessCampaignAdapter.removeProgressItem();
    }

    @Override
    public void showCampaignList(List<BusinessCampaign> campaignList) {
        // Appends rather than replaces, so pages build up. After two pages of 20, the adapter
        // holds 40 items and getOffset returns 40.
        mBusinessCampaignAdapter.addAll(BusinessCampaignConverter.createCampaignItem(campaignList));
    }

    /**
     * Lucky-draw data is ignored by this screen.
     */
    @Override
    public void showLuckyDrawList(List<BusinessLuckyDraw> luckyDrawList) {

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
    public String getCampaignType() {
        return "online";
    }

    /**
     * Counts every adapter item, so a progress footer present at the time would also be counted.
     */
    @Override
    public int getOffset() {
        return mBusinessCampaignAdapter.getItemCount();
    }

    @Override
    public int getLimit() {
        return CAMPAIGN_LIST_LIMIT;
    }

    /**
     * Expected to be called by the host before a campaign is tapped; the value is not validated.
     */
    public void setSelectedMemberShop(MemberShopsResult.MemberShops.Records memberShop) {
        mMemberShop = memberShop;
    }
}
