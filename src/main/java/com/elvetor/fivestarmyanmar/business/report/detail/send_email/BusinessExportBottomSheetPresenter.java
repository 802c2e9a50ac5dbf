/*
 * Contract for the export sheet's presenter: hold the outlet and campaign ids, send one month's
 * export, and attach or detach the view.
 */
package com.elvetor.fivestarmyanmar.business.report.detail.send_email;

public interface BusinessExportBottomSheetPresenter {

    void attachView(BusinessExportBottomSheetView view);

    void setCVID(String cvid);

    void setCampaignID(String campaignId);

    void sendEmail(String month);

    void detachView(BusinessExportBottomSheetView view);

}
