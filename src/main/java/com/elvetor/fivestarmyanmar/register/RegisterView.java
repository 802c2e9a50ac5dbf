/*
 * Callbacks the registration presenter uses to drive the screen.
 */
package com.elvetor.fivestarmyanmar.register;

public interface RegisterView {

    void showProgress();

    void hideProgress();

    void onShowMsg(String strMsg);

    void goToHome();
}
