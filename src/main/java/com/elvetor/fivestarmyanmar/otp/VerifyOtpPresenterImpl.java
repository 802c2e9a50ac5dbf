/*
 * Connects the OTP screen to OtpInteractor. Each action shows progress, calls the interactor with
 * an anonymous callback, then hides progress before passing the result on to the view. The
 * SavePrefer, Gson and Context made in the constructor are shared by every call to the interactor.
 * Skip needs no network and navigates right away.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.Context;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

public class VerifyOtpPresenterImpl implements VerifyOtpPresenter {
    private VerifyOtpView mView;
    private Context mContext;
    private Gson mGson;
    private SavePrefer mSavePrefer;
    private OtpInteractor interactor;

    public VerifyOtpPresenterImpl(VerifyOtpView view, Context mContext) {
        mView = view;
        this.mContext = mContext;
        interactor = new OtpInteractorImpl();
        mSavePrefer = new SavePrefer(this.mContext);
        mGson = new Gson();
    }

    @Override
    public void goToSuccessScreen(String otp, String refCode, String phoneNumber) {
        mView.showProgress();

        // On success the view is sent to goToHome; on failure the interactor's message goes to
        // showMsg, which also enables the verify button again.
        interactor.verifyOtp(otp, refCode, mSavePrefer, mContext, mGson, phoneNumber, new OtpInteractor.VerifyOtpCallback() {
            @Override
            public void onSuccess() {
                mView.hideProgress();
                mView.goToHome();
            }

            @Override
            public void onFail(String msg) {
                mView.hideProgress();
                mView.showMsg(msg);
            }
        });

    }

    @Override
    public void reSendOtp(String mPhone) {
        mView.showProgress();

        // A successful resend passes the new reference code to shoeVerifyOtp, which stores it for
        // the next verify.
        interactor.getOtp(mPhone, mSavePrefer, mContext, new OtpInteractor.GetOtpCallback() {
            @Override
            public void onSuccess(String phone, String refCode) {
                mView.hideProgress();
                mView.shoeVerifyOtp(phone, refCode);
            }

            @Override
            public void onFail(String msg) {
                mView.hideProgress();
                mView.showMsg(msg);
            }
        });
    }

    @Override
    public void skipOtp() {
        // Runs synchronously, so progress is shown and hidden around the navigation in one step.
        mView.showProgress();
        mView.goToHome();
        mView.hideProgress();
    }


}
