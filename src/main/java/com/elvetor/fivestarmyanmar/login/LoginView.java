/*
 * Callbacks that a login screen implements so that other code can send it to home, OTP,
 * registration, email verification or business login, and show progress or messages.
 */
package com.elvetor.fivestarmyanmar.login;

/**
 * Login View Interface
 */

interface LoginView {
    void goToHome(String status);

    void goToForgotpassword();

    void goToGetOtpWithMemberCardShow();

    void goToRegister();

    void goToVerifyEmail();

    void goToBusinessLogin();

    void showProgress();

    void hideProgress();

    void showMsg(String msg);
}
