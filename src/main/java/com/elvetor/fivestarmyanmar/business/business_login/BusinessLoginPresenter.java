/*
 * Actions the business-login screen forwards to its presenter.
 */
package com.elvetor.fivestarmyanmar.business.business_login;

public interface BusinessLoginPresenter {
    void onLoginButtonClick();
    void goLogin(String cvId);
}
