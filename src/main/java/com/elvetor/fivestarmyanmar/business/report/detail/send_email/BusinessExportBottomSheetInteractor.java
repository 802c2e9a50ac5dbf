/*
 * Contract for emailing one month's report export, with a single callback that reports success or
 * an error message.
 */
package com.elvetor.fivestarmyanmar.business.report.detail.send_email;

public interface BusinessExportBottomSheetInteractor {

    void onSentToExportEmail(String campaignId, String cvid, String month, SendEmailCallback sendEmailCallback);

    interface SendEmailCallback {

        void onSuccess();

        void onFailure(String error);

    }

}
