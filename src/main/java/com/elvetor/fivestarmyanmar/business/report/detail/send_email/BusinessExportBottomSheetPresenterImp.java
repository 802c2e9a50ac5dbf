/*
 * Holds the cvid and campaign id set by the sheet. On send, it checks that a month was chosen and
 * forwards the request to the interactor. The progress indicator is shown first and hidden on
 * every outcome.
 */
package com.elvetor.fivestarmyanmar.business.report.detail.send_email;

public class BusinessExportBottomSheetPresenterImp implements BusinessExportBottomSheetPresenter {

    private String mCVID;

    private String mCamPiagnId;

    private BusinessExportBottomSheetView mView;

    private BusinessExportBottomSheetInteractor mMonthBottomSheetInteractor;

    public BusinessExportBottomSheetPresenterImp(BusinessExportBottomSheetInteractor exportBottomSheetInteractor) {
        mMonthBottomSheetInteractor = exportBottomSheetInteractor;
    }

    @Override
    public void setCVID(String cvid) {
        mCVID = cvid;
    }

    @Override
    public void setCampaignID(String campaignId) {
        mCamPiagnId = campaignId;
    }

    @Override
    public void sendEmail(String month) {
        // With no view attached, nothing is shown and no request is sent.
        if (mView == null)
            return;
        mView.showProgressDialog();
        // An empty month means nothing was selected, so progress is hidden at once and no request
        // goes out.
        if (month.isEmpty()) {
            mView.hideProgressDialog();
            mView.showNonSelectedMonth();
        } else {
            // Campaign id comes before cvid here, matching the interactor's parameter order.
            mMonthBottomSheetInteractor.onSentToExportEmail(mCamPiagnId, mCVID, month, new BusinessExportBottomSheetInteractor.SendEmailCallback() {
                @Override
                public void onSuccess() {
                    // A reply after detachView is ignored, so a closed sheet is never touched.
                    if (mView == null) return;
                    mView.hideProgressDialog();
                    mView.sendEmailSuccess();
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

    @Override
    public void attachView(BusinessExportBottomSheetView view) {
        mView = view;
    }

    @Override
    public void detachView(BusinessExportBottomSheetView view) {
        // The argument is ignored; any call clears the view.
        mView = null;
    }
}
