/*
 * Sits between the registration screen and the interactor. It shows progress, hands the raw form
 * values to the interactor, and maps the interactor's single success or failure callback back to
 * the view. The view reference is nulled in onDestroy and checked before each use, so results that
 * arrive after the screen is gone are dropped.
 */
package com.elvetor.fivestarmyanmar.register;

import android.content.Context;

public class RegisterPresenterImpl implements RegisterPresenter
        , RegisterInteractor.OnRegisterFinishedListener {
    private Context mContext;
    private RegisterView registerView;
    private RegisterInteractor registerInteractor;

    RegisterPresenterImpl(Context context, RegisterView registerView) {
        this.mContext = context;
        this.registerView = registerView;
        registerInteractor = new RegisterInteractorImp(context);
    }

    @Override
    public void validateCredentials(String strName, String strEmail, String strPass, String strRePass
            , String strBirthDate, String strPhnNo, String strAddress) {
        if (registerView != null) {
            registerView.showProgress();
        }
        registerInteractor.registerStep(mContext, strName, strEmail, strPass, strRePass, strBirthDate, strPhnNo, strAddress, this);
    }

    @Override
    public void onDestroy() {
        registerView = null;
    }

    @Override
    public void onFailed(String strMsg) {
        if (registerView != null) {
            // The message is shown before progress is hidden. Both steps are skipped once
            // onDestroy has run.
            registerView.onShowMsg(strMsg);
            registerView.hideProgress();
        }
    }

    @Override
    public void onSuccess() {
        if (registerView != null) {
            registerView.goToHome();
            registerView.hideProgress();
        }
    }
}
