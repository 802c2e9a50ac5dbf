/*
 * Operations the activation presenter drives on its screen: loading indicators, result and
 * validation messages, saving ids, navigation with the member shops, and getters for what the user
 * typed.
 */
package com.elvetor.fivestarmyanmar.business.activate_pin;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

/**
 *
 * {@link BusinessActivateFragment}
 *
 */
public interface BusinessActivateView {

    void showLoading();

    void hideLoading();

    void navigateToCampaignScreen(MemberShopsResult.MemberShops memberShops);
    void saveCVIDandUserID(String cvid, String userid);
    void showFailedCheckCvIdResult(String msg);
    void showFailedActivateCvId(String msg);
    void showMsg(String msg);
    void showErrorCheckCvIdResult(Throwable throwable);
    void showErrorActivateCvId(Throwable throwable);
    void showCheckYourRegisterNumber();
    void showEnterPinCode();
    void showFillAllPinCode();

    void showAllowPinCodeWithNumber();
    void showPinCodeInBullet(boolean isBullet);

    boolean isPinCodeShowInBullet();
    String getCvId();
    String getRegisterNumber();
    String getPinCode();
    String getUserId();
    /**
     * Expected PIN digit count; the presenter needs the trimmed PIN length to equal it exactly.
     */
    int getPinCodeLength();

}
