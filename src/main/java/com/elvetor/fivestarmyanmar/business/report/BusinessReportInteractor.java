/*
 * Contract for fetching redeem summary counts by CVID, reported through a callback with separate
 * paths for a server-reported failure, an error, or success.
 */
package com.elvetor.fivestarmyanmar.business.report;

import com.elvetor.fivestarmyanmar.obj.SummaryRedeemResult;

public interface BusinessReportInteractor {
    void getSummaryCount(String cvid, Callback callback);

    interface Callback {
        void onSummaryCountReceivedFailed(String errorMessage);

        void onSummaryCountReceivedError(Throwable throwable);

        void onSummaryCountReceivedSuccess(SummaryRedeemResult.Data.Records records);
    }
}
