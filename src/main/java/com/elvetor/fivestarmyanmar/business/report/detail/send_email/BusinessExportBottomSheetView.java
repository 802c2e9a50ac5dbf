/*
 * Callbacks the export presenter uses for progress, errors, the missing-month prompt and success.
 */
package com.elvetor.fivestarmyanmar.business.report.detail.send_email;

public interface BusinessExportBottomSheetView {

    void sendEmailSuccess();

    void showProgressDialog();

    void hideProgressDialog();

    void showError(String error);

    void showNonSelectedMonth();

}
