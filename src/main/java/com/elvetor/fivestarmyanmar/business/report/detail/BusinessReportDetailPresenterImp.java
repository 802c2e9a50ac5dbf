/*
 * Drives the business report detail screen: it keeps the chosen outlet, campaign and start/end
 * dates, pages report records from the interactor into the view, and fetches the months offered
 * for export. Setting either date updates that date's label in the view. Once both dates are set,
 * it clears the list and reloads from offset zero. Later loads pass the number of records already
 * held as the offset, so results append. The export month list is fetched once and then reused
 * from memory. Each asynchronous callback does nothing after the view is detached.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;
import com.elvetor.fivestarmyanmar.obj.BusinessReportResult;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.obj.campaign_business.BusinessCampaign;
import com.elvetor.fivestarmyanmar.utility.DateTimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BusinessReportDetailPresenterImp implements BusinessReportDetailPresenter {

    private BusinessReportDetailView mView;

    private BusinessReportDetailInteractor mBusinessReportDetailInteractor;

    /**
     * Both dates start null, and no report loads until both are set.
     */
    private Date mStartDate, mEndDate;

    /**
     * This and mCampaign must be set before any report or export load, because those loads read
     * the outlet's cvid and the campaign id from them.
     */
    private MemberShopsResult.MemberShops.Records mMemberShop;

    private BusinessCampaign mCampaign;

    /**
     * Holds the export months from the first successful fetch, which later requests reuse.
     */
    private List<BusinessMonthReport> mBusinessMonthReports;

    /**
     * Records loaded so far. Its size is the paging offset for the next request, and an empty list
     * tells onFailure to reset the redeemed count.
     */
    private List<BusinessReportResult.DataBean.RecordsBean> mRecordsBeanList = new ArrayList<>();

    public BusinessReportDetailPresenterImp(BusinessReportDetailInteractor reportDetailInteractor) {
        mBusinessReportDetailInteractor = reportDetailInteractor;
    }

    @Override
    public void attachView(BusinessReportDetailView mView) {
        this.mView = mView;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void setStartDate(Date from) {
        this.mStartDate = from;
        // The date is stored even with no view attached, but the label update and reload are
        // skipped.
        if (mView == null)
            return;
        mView.updateStartDate(DateTimeUtils.pareToPickerDateFormat(from));
        // Reloads only when the other date is also set.
        toLoadReport();
    }

    @Override
    public Date getStartDate() {
        return mStartDate;
    }

    @Override
    public void setEndDate(Date to) {
        this.mEndDate = to;
        if (mView == null)
            return;
        mView.upDateEndDate(DateTimeUtils.pareToPickerDateFormat(to));
        toLoadReport();
    }

    @Override
    public Date getEndDate() {
        return mEndDate;
    }

    @Override
    public void setMemberShop(MemberShopsResult.MemberShops.Records memberShop) {
        mMemberShop = memberShop;
    }

    @Override
    public void setBusinessCampaign(BusinessCampaign businessCampaign) {
        mCampaign = businessCampaign;
    }

    @Override
    public MemberShopsResult.MemberShops.Records getMemberShop() {
        return mMemberShop;
    }

    @Override
    public BusinessCampaign getBusinessCampaign() {
        return mCampaign;
    }

    @Override
    public void onDateStartClick() {
        if (mView == null)
            return;
        long start, max;
        // The end date caps the start picker so the start cannot come after it. With no end date,
        // the cap is the current time and the earliest choice is epoch zero.
        max = (mEndDate != null) ? mEndDate.getTime() : new Date(System.currentTimeMillis()
        ).getTime();
        start = 0;

        mView.showStartDatePickerDialog(start, max);
    }

    @Override
    public void onDateEndClick() {
        if (mView == null)
            return;
        long max, min;
        // The start date is the earliest end date allowed, or epoch zero when unset. The latest is
        // always now.
        min = (mStartDate != null) ? mStartDate.getTime() : new Date(0).getTime();
        max = new Date(System.currentTimeMillis()).getTime();

        mView.showEndDatePickerDialog(min, max);
    }

    @Override
    public void onLoadReportList() {
        if (mView == null)
            return;
        mView.showLoading();
        mBusinessReportDetailInteractor.loadReport(mMemberShop.getCvid(), mCampaign.getId(),
                DateTimeUtils.parseToPickerDateParamFormat(getStartDate()),
                DateTimeUtils.parseToPickerDateParamFormat(getEndDate()),
                mRecordsBeanList.size(), new BusinessReportDetailInteractor.OnLoadReportCallback() {
                    @Override
                    public void onSuccess(List<BusinessReportResult.DataBean.RecordsBean> records, int redeemedCodeTotal, boolean isNeedToLoadMore) {
                        if (mView == null) return;
                        mView.removeLoading();
                        // Records are added to the held list as well as the view, so the next
                        // offset counts them.
                        mRecordsBeanList.addAll(records);
                        mView.appendReportList(records, isNeedToLoadMore);
                        mView.updateRedeemedCodeNumber(redeemedCodeTotal);
                    }

                    @Override
                    public void onFailure(String error) {
                        if (mView == null) return;
                        mView.removeLoading();
                        // A failure on the first page shows a count of zero. A failure on a later
                        // page keeps the count already shown.
                        if (mRecordsBeanList.size() == 0) {
                            mView.updateRedeemedCodeNumber(0);
                        }
                        mView.showError(error);
                    }
                });
    }

    @Override
    public void onReloadReportList() {
        // Clearing the held records makes the next request start at offset zero.
        mRecordsBeanList.clear();
        mView.clearReportList();
        onLoadReportList();
    }

    @Override
    public void onLoadReportExportMonthList() {
        if (mView == null)
            return;
        mView.showProgressDialog();
        // Reusing the cached months avoids another request. Every entry is unchecked first, so the
        // sheet opens with nothing selected.
        if (mBusinessMonthReports != null && mBusinessMonthReports.size() != 0) {
            for (BusinessMonthReport businessMonthReport : mBusinessMonthReports) {
                businessMonthReport.setChecked(false);
            }
            mView.hideProgressDialog();
            mView.showExportBottomSheet(mBusinessMonthReports);
        } else {
            mBusinessReportDetailInteractor.loadReportExport(mMemberShop.getCvid(), mCampaign.getId(), new BusinessReportDetailInteractor.OnLoadReportExportCallback() {

                @Override
                public void onSuccess(List<BusinessMonthReport> reports) {
                    if (mView == null) return;
                    mView.hideProgressDialog();
                    mBusinessMonthReports = reports;
                    mView.showExportBottomSheet(reports);
                }

                @Override
                public void onFailure(String error) {
                    if (mView == null) return;
                    mView.hideProgressDialog();
                    mView.showError(error);
                }
            });
        }
    }

    /**
     * Called after either date changes; it reloads only when both dates are set.
     */
    private void toLoadReport() {
        if (mStartDate != null && mEndDate != null) {
            onReloadReportList();
        }
    }
}
