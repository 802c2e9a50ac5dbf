/*
 * Contract for fetching report data: paged redeemed-code records for a shop and campaign within a
 * date range, and the months available for export. Each result returns through its own success or
 * failure callback.
 */
package com.elvetor.fivestarmyanmar.business.report.detail;

import com.elvetor.fivestarmyanmar.obj.BusinessMonthReport;
import com.elvetor.fivestarmyanmar.obj.BusinessReportResult;

import java.util.List;

public interface BusinessReportDetailInteractor {
    /**
     * start is the record offset of the requested page, not a page number.
     */
    void loadReport(String cvid, String campaignId, String startDate, String endDate, final int start, OnLoadReportCallback callback);

    void loadReportExport(String cvid, String campaignId, OnLoadReportExportCallback callback);

    interface OnLoadReportCallback {
        void onSuccess(List<BusinessReportResult.DataBean.RecordsBean> records, int summaryCount, boolean isNeedToLoadMore);

        void onFailure(String message);
    }

    interface OnLoadReportExportCallback {
        void onSuccess(List<BusinessMonthReport> records);

        void onFailure(String message);
    }
}
