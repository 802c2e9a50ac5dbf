/*
 * Callbacks the presenter uses to drive the OTP screen: progress, navigation, messages, new
 * reference code.
 */
package com.elvetor.fivestarmyanmar.otp;

public interface VerifyOtpView {
    void showProgress();

    void goToHome();


    void showMsg(String msg);

    void hideProgress();

    void shoeVerifyOtp(String phone, String refCode);
}
