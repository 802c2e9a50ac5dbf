/*
 * Screen callbacks used by the presenter: a loader around requests, plus outcomes for failure
 * text, error, shops found or none found.
 */
package com.elvetor.fivestarmyanmar.main.setting;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public interface BusinessCvIdActivationView {
    void showLoading();
    void hideLoading();
    void onFailed(String message);
    void onError(Throwable e);
    void onSuccessCvIdAlreadyActivated(MemberShopsResult.MemberShops memberShops);
    void onSuccessCvIdNotActivate();
}
