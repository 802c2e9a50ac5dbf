/*
 * Operations the presenter calls on the PIN screen: reading the business ID, the PIN and its
 * required length, and showing progress, alerts and navigation.
 */
package com.elvetor.fivestarmyanmar.business.enter_pin;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public interface BusinessPinView {

    String getCvId();

    String getPinCode();

    int getPinCodeLength();

    void resetPinCode(String cvId);
    void showLoading();

    void hideLoading();

    void showLoginPinSuccess(MemberShopsResult.MemberShops memberShops);

    void showLoginPinFailed(String message);

    void showLoginPinError(Throwable e);


    void showFillPinCodeCorrectly();

    void goToBusinessLogin();
}
