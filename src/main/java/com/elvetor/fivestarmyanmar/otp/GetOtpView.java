/*
 * Callbacks the OTP presenter uses to drive the phone-entry screen.
 */
package com.elvetor.fivestarmyanmar.otp;

public interface GetOtpView {

    void showProgress();

    void showMsg(String msg);

    void hideProgress();

    void goToVerifyOtp(final String phone,final String ref_code);

    void goToHome();

}
