/*
 * Shows a paged list of redeemed-code records for one member shop and campaign, with start and end
 * date pickers, a redeemed-count label and an export menu action. It is the view half of a
 * presenter pair: date taps, picked dates, scrolling near the end, pull-to-refresh and export are
 * forwarded to BusinessReportDetailPresenterImp, which calls back through the
 * BusinessReportDetailView methods to set labels, append records or open dialogs. Two flags shared
 * by the scroll listener and those callbacks, mIsStartingLoading and mIsNeedToLoadMore, keep at
 * most one page request in flight and stop paging once the last page has arrived. onViewCreated
 * must run first, since it builds the presenter and finds the views every handler uses.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.adapter.BusinessReportItemsAdapter;
import com.elvetor.fivestarmyanmar.business.report.detail.send_email.BusinessExportBottomSheetDialogFragment;
import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;
import com.elvetor.fivestarmyanmar.obj.BusinessReportResult;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BusinessReportDetailFragment extends Fragment implements BusinessReportDetailView, View.OnClickListener {

    public static final String KEY_SELECTED_MEMBER_SHOP = "KEY_SELECTED_MEMBER_SHOP";
    public static final String KEY_SELECTED_BUSINESS_CAMPAIGN = "KEY_SELECTED_BUSINESS_CAMPAIGN";

    private Toolbar mBusinessReportDetailToolbar;
    private TextView mBusinessReportDetailIdLabel;
    private TextView mBusinessReportDetailStartDatePicker;
    private TextView mBusinessReportDetailEndDatePicker;
    private TextView mBusinessReportDetailRedeemedAmountText;
    private RecyclerView mBusinessReportRecyclerview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Calendar calendar;
    private LinearLayoutManager mLinearLayoutManager;

    private BusinessReportItemsAdapter mBusinessReportItemsAdapter;
    private BusinessReportDetailPresenterImp mPresenter;

    /**
     * Set when a page request starts (scroll trigger or showLoading) and cleared only in
     * removeLoading; while true the scroll listener requests nothing more.
     */
    private boolean mIsStartingLoading = false;
    /**
     * Starts true so the first scroll can request a page; afterwards it holds the flag delivered
     * with each appendReportList.
     */
    private boolean mIsNeedToLoadMore = true;
    private SavePrefer savePrefer;
    private String mLangTmp;

    /**
     * Only the export item is handled; returning false for any other id reports it as not
     * consumed.
     */
    private Toolbar.OnMenuItemClickListener mOnMenuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.action_export_report_to_email) {
                mPresenter.onLoadReportExportMonthList();
                return true;
            }
            return false;
        }
    };

    /**
     * DatePicker reports monthOfYear zero-based (January is 0), the same form Calendar uses; the
     * picked day goes to the presenter as the new start date.
     */
    DatePickerDialog.OnDateSetListener mOnDateStartSetListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mPresenter.setStartDate(DateTimeUtils.parseToDate(year, monthOfYear, dayOfMonth));
        }
    };

    /**
     * Same conversion as the start listener, but the result is stored as the end date.
     */
    DatePickerDialog.OnDateSetListener mOnDateEndSetListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mPresenter.setEndDate(DateTimeUtils.parseToDate(year, monthOfYear, dayOfMonth));
        }

    };

    /**
     * Infinite scroll: the next page is requested once the last visible row is within two of the
     * end. Example: with 20 items and row 18 visible, 20 <= 20 triggers a request; with row 17
     * visible, 20 <= 19 does not.
     */
    private RecyclerView.OnScrollListener mRecyclerScrollListenner = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int totalItemCount = mLinearLayoutManager.getItemCount();
            int currentLastItem = mLinearLayoutManager.findLastVisibleItemPosition();

            if (!isStartingLoading() && isNeedToLoadMore()) {
                // A running pull-to-refresh blocks paging so the two loads never overlap. The flag
                // is set at once so the many onScrolled calls of one fling don't each fire a
                // request, and swipe stays off until removeLoading turns it back on.
                if (totalItemCount <= (currentLastItem + 2) && !mSwipeRefreshLayout.isRefreshing()) {
                    mPresenter.onLoadReportList();
                    setStartingLoading(true);
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        }
    };

    /**
     * Both objects are stored as Parcelable arguments so they survive fragment recreation;
     * onViewCreated reads them back under the same keys.
     */
    public static BusinessReportDetailFragment newInstance(@NonNull MemberShopsResult.MemberShops.Records memberShop, @NonNull BusinessCampaign businessCampaign) {
        BusinessReportDetailFragment businessReportDetailFragment = new BusinessReportDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SELECTED_MEMBER_SHOP, memberShop);
        bundle.putParcelable(KEY_SELECTED_BUSINESS_CAMPAIGN, businessCampaign);
        businessReportDetailFragment.setArguments(bundle);
        return businessReportDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_report_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initToolbar();
        initAdapter();
        // Captured once per view creation, so the date pickers always open on this day rather than
        // on the currently chosen start or end date.
        calendar = Calendar.getInstance();

        savePrefer = new SavePrefer(view.getContext());

        BusinessReportDetailInteractorImp businessReportDetailInteractor = new BusinessReportDetailInteractorImp(getContext());
        // The presenter is created and attached before the argument checks, so onDestroyView can
        // still detach it when the activity is finished below.
        mPresenter = new BusinessReportDetailPresenterImp(businessReportDetailInteractor);
        mPresenter.attachView(this);
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }

        Bundle bundle = getArguments();
        MemberShopsResult.MemberShops.Records memberShop = bundle.getParcelable(KEY_SELECTED_MEMBER_SHOP);
        BusinessCampaign businessCampaign = bundle.getParcelable(KEY_SELECTED_BUSINESS_CAMPAIGN);

        // Missing parcel values crash with an exception, whereas missing arguments only close the
        // screen.
        if (memberShop == null || businessCampaign == null) {
            throw new NullPointerException("memberShop and campaign cannot be null");
        }

        String cvid = memberShop.getCvid();
        String campaignId = businessCampaign.getId();

        // finish() only schedules the activity to close, so the invalid ids go no further.
        if (TextUtils.isEmpty(cvid) || TextUtils.isEmpty(campaignId)) {
            getActivity().finish();
            return;
        }

        mPresenter.setMemberShop(memberShop);
        mPresenter.setBusinessCampaign(businessCampaign);
        updateOutletName(memberShop.getOutletName());
        // Shows a zero count until the presenter calls updateRedeemedCodeNumber.
        mBusinessReportDetailRedeemedAmountText.setText("0" + " " + getString(R.string.business_report_redeemed_code_amount_format));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because mPresenter is set only in onViewCreated; this detach pairs with the
        // attachView there.
        if (mPresenter != null)
            mPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.business_report_detail_start_date_picker:
                mPresenter.onDateStartClick();
                return;
            case R.id.business_report_detail_end_date_picker:
                mPresenter.onDateEndClick();
                return;
        }
    }

    private void initView(View view) {
        mBusinessReportDetailToolbar = view.findViewById(R.id.business_report_detail_toolbar);
        mBusinessReportDetailIdLabel = view.findViewById(R.id.business_report_detail_id_label);
        mBusinessReportDetailStartDatePicker = view.findViewById(R.id.business_report_detail_start_date_picker);
        mBusinessReportDetailEndDatePicker = view.findViewById(R.id.business_report_detail_end_date_picker);
        mBusinessReportDetailRedeemedAmountText = view.findViewById(R.id.business_report_detail_redeemed_amount_text);
        mBusinessReportRecyclerview = view.findViewById(R.id.business_report_recyclerview);
        mSwipeRefreshLayout = view.findViewById(R.id.business_report_swipe_refresh);

        mBusinessReportDetailStartDatePicker.setOnClickListener(this);
        mBusinessReportDetailEndDatePicker.setOnClickListener(this);

        // Pull-to-refresh starts disabled and is enabled only in removeLoading, so it becomes
        // available once the first load has finished.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is delegated to the presenter; the spinner started by the gesture is
                // turned off in removeLoading.
                mPresenter.onReloadReportList();
            }
        });
    }

    private void initToolbar() {
        mBusinessReportDetailToolbar.setTitle(R.string.business_report_title);
        mBusinessReportDetailToolbar.inflateMenu(R.menu.export_menu);
        mBusinessReportDetailToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mBusinessReportDetailToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mBusinessReportDetailToolbar.setOnMenuItemClickListener(mOnMenuItemClickListener);
    }

    private void initAdapter() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mBusinessReportItemsAdapter = new BusinessReportItemsAdapter();
        mBusinessReportRecyclerview.setHasFixedSize(true);
        mBusinessReportRecyclerview.setLayoutManager(mLinearLayoutManager);
        mBusinessReportRecyclerview.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mBusinessReportRecyclerview.setAdapter(mBusinessReportItemsAdapter);
        mBusinessReportRecyclerview.addOnScrollListener(mRecyclerScrollListenner);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * minDate and maxDate are epoch milliseconds, passed straight to the DatePicker bounds so days
     * outside the range can't be picked.
     */
    @Override
    public void showStartDatePickerDialog(long minDate, long maxDate) {
        showDatePickerDialog(mOnDateStartSetListener, minDate, maxDate);
    }

    @Override
    public void showEndDatePickerDialog(long minDate, long maxDate) {
        showDatePickerDialog(mOnDateEndSetListener, minDate, maxDate);
    }


    @Override
    public void updateStartDate(String startDate) {
        mBusinessReportDetailStartDatePicker.setText(startDate);
    }

    @Override
    public void upDateEndDate(String endDate) {
        mBusinessReportDetailEndDatePicker.setText(endDate);
    }

    /**
     * With no rows yet, the pull-to-refresh spinner is the indicator; otherwise the adapter's
     * addLoading is used for the next page. Either way the loading flag blocks further
     * scroll-triggered requests.
     */
    @Override
    public void showLoading() {
        if (mBusinessReportItemsAdapter.getItemCount() == 0) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            mBusinessReportItemsAdapter.addLoading();
        }
        setStartingLoading(true);
    }

    /**
     * Both kinds of indicator are cleared, since nothing records which one showLoading chose; then
     * paging and pull-to-refresh are reopened.
     */
    @Override
    public void removeLoading() {
        if (mSwipeRefreshLayout.isRefreshing())
            mSwipeRefreshLayout.setRefreshing(false);
        mBusinessReportItemsAdapter.removeLoading();
        setStartingLoading(false);
        mSwipeRefreshLayout.setEnabled(true);
    }

    /**
     * The flag is stored before the rows are added, so scroll events caused by the new rows
     * already see whether another page exists.
     */
    @Override
    public void appendReportList(List<BusinessReportResult.DataBean.RecordsBean> records, boolean isNeedToLoadMore) {
        setNeedToLoadMore(isNeedToLoadMore);
        mBusinessReportItemsAdapter.addAll(records);
    }

    @Override
    public void updateRedeemedCodeNumber(int totalLength) {
        mBusinessReportDetailRedeemedAmountText.setText(totalLength + " " + getString(R.string.business_report_redeemed_code_amount_format));
    }

    @Override
    public void updateOutletName(String outletName) {
        mBusinessReportDetailIdLabel.setText(outletName);
    }

    @Override
    public void clearReportList() {
        mBusinessReportItemsAdapter.clear();
    }

    @Override
    public void showError(String error) {
        Helper.AlertDialog(getContext(), error);
    }

    @Override
    public void showExportBottomSheet(List<BusinessMonthReport> monthList) {
        // The month list is cast to ArrayList for the dialog factory; convertToExportList builds
        // an ArrayList, so that source passes. The cvid and campaign id are the ones set on the
        // presenter in onViewCreated.
        BusinessExportBottomSheetDialogFragment.newInstance(mPresenter.getMemberShop().getCvid(), mPresenter.getBusinessCampaign().getId(), (ArrayList<BusinessMonthReport>) monthList).show(getFragmentManager(), BusinessExportBottomSheetDialogFragment.FRAGMENT_TAG);
    }

    @Override
    public void showProgressDialog() {
        FSMProgress.showFSMProgress(getActivity());
    }

    @Override
    public void hideProgressDialog() {
        FSMProgress.hideFSMProgress();
    }

    private void showDatePickerDialog(DatePickerDialog.OnDateSetListener callback, long minDate, long maxDate) {
        // This changes the default locale for the whole process, not just this dialog, and it
        // stays US after the dialog closes.
        Locale.setDefault(Locale.US);
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), callback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(minDate);
        datePickerDialog.getDatePicker().setMaxDate(maxDate);
        datePickerDialog.setTitle(null);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }

    public boolean isStartingLoading() {
        return mIsStartingLoading;
    }

    public void setStartingLoading(boolean startingLoading) {
        this.mIsStartingLoading = startingLoading;
    }

    public boolean isNeedToLoadMore() {
        return mIsNeedToLoadMore;
    }

    public void setNeedToLoadMore(boolean needToLoadMore) {
        this.mIsNeedToLoadMore = needToLoadMore;
    }
}
