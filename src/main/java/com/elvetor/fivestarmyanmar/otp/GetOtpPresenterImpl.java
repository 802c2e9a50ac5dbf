/*
 * Bridges GetOtpView and OtpInteractor. It shows progress and asks OtpInteractorImpl for a code,
 * then hides progress and either opens verification or shows the server's message.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.Context;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class GetOtpPresenterImpl implements GetOtpPresenter {
    private GetOtpView getOtpView;
    private OtpInteractor interactor;
    private SavePrefer mSavePrefer;

    private Context mContext;

    public GetOtpPresenterImpl(GetOtpView getOtpView, Context mContext) {
        this.getOtpView = getOtpView;
        this.mContext = mContext;

        this.interactor = new OtpInteractorImpl();
        this.mSavePrefer = new SavePrefer(mContext);
    }

    @Override
    public void goToVerifyOtpScreen(final String inputNo) {
        getOtpView.showProgress();
        // Both outcomes hide progress before acting, so the progress indicator is cleared on
        // success and on failure.
        interactor.getOtp(inputNo, mSavePrefer, mContext, new OtpInteractor.GetOtpCallback() {
            @Override
            public void onSuccess(String phone, String ref_code) {
                getOtpView.hideProgress();
                getOtpView.goToVerifyOtp(phone, ref_code);
            }

            @Override
            public void onFail(String msg) {
                getOtpView.hideProgress();
                getOtpView.showMsg(msg);
            }
        });
    }

    @Override
    public void skipOtp() {
        // Skipping makes no request, so progress is shown and hidden around an immediate
        // navigation.
        getOtpView.showProgress();
        getOtpView.goToHome();
        getOtpView.hideProgress();
    }

}
