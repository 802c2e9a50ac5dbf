/*
 * Click actions the activation screen forwards for handling.
 */
package com.elvetor.fivestarmyanmar.business.activate_pin;

public interface BusinessActivatePresenter {

    void onCheckCvIdButtonClick();

    void onActivateCvIdButtonClick();

    void onShowPlainTextPinCodeButtonClick();
}
