/*
 * Actions the OTP screen hands off: verify code, resend code, skip.
 */
package com.elvetor.fivestarmyanmar.otp;

public interface VerifyOtpPresenter {
    void goToSuccessScreen(String otp, String refCode, String phoneNumber);

    void reSendOtp(String mPhone);

    void skipOtp();


}
