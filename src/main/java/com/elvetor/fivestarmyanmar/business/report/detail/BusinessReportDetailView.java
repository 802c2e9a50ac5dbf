/*
 * Screen operations the report detail presenter calls: date pickers bounded by millisecond min and
 * max, date labels, a paged record list with a load-more flag, the redeemed code count, loading
 * and progress indicators, errors, and the export month sheet.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;
import com.elvetor.fivestarmyanmar.obj.BusinessReportResult;

import java.util.List;

public interface BusinessReportDetailView {

    void showStartDatePickerDialog(long min, long max);

    void showEndDatePickerDialog(long min, long max);

    void updateOutletName(String outletName);

    void updateStartDate(String startDate);

    void upDateEndDate(String endDate);

    void updateRedeemedCodeNumber(int redeemedCodeNumber);

    void clearReportList();

    void appendReportList(List<BusinessReportResult.DataBean.RecordsBean> records, boolean isNeedToLoadMore);

    void showLoading();

    void removeLoading();

    void showProgressDialog();

    void hideProgressDialog();

    void showExportBottomSheet(List<BusinessMonthReport> dates);

    void showError(String error);
}
