/*
 * Actions GetOtpActivity asks of its presenter: request a code, or skip.
 */
package com.elvetor.fivestarmyanmar.otp;

public interface GetOtpPresenter {

    void goToVerifyOtpScreen(final String inputNo);

    void skipOtp();

}
