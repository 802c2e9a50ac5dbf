/*
 * Presenter entry point for the business login button on the settings screen.
 */
package com.elvetor.fivestarmyanmar.main.setting;

public interface BusinessCvIdActivationPresenter {
    void onLoginBusinessButtonClick();
}
