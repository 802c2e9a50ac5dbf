/*
 * Actions the PIN screen forwards: reset, login and account switch.
 */
package com.elvetor.fivestarmyanmar.business.enter_pin;

public interface BusinessPinPresenter {
    void onResetPinCodeButtonClick();

    void onBusinessLoginButtonClick(String userId);

    void onUserAnotherAccountClick();
}
