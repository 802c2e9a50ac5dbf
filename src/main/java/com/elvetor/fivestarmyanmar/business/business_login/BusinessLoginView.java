/*
 * Screen operations the business-login presenter drives: reading the typed id, progress, messages,
 * and navigation to PIN login or activation.
 */
package com.elvetor.fivestarmyanmar.business.business_login;

public interface BusinessLoginView {
    String getCvId();
    void navigateToActivateCvIdScreen(String cvId);
    void showFillAllCvId();

    void showProgress();
    void hideProgress();
    void showMsg(String msg);
    void goToPinLogin(String cvId, String userId);

    void goToActivatePin(String cvId, String userId);

}
