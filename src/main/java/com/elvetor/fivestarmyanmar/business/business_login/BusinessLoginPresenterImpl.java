/*
 * Connects the business-login screen to BusinessLoginInteractorImpl, which is built anew in each
 * attachView. goLogin shows progress, asks the interactor to resolve the id, and then routes to
 * PIN login, to activation with an empty user id, or to a message. Callbacks ignore results once
 * detachView has cleared the view.
 */
package com.elvetor.fivestarmyanmar.business.business_login;

import android.content.Context;

public class BusinessLoginPresenterImpl implements BusinessLoginPresenter {

    private BusinessLoginView mView;
    private Context mContext;
    private BusinessLoginInteractor interactor;

    public void attachView(BusinessLoginView view, Context context) {
        this.mView = view;
        this.mContext = context;
        interactor = new BusinessLoginInteractorImpl(context);
    }

    public void detachView() {
        mView = null;
    }

    @Override
    public void onLoginButtonClick() {

        String businessId = mView.getCvId().trim();

        if (businessId.isEmpty()) {

            mView.showFillAllCvId();

        } else {

            mView.navigateToActivateCvIdScreen(businessId);

        }
    }

    @Override
    public void goLogin(String cvId) {
        // mView is not null-checked here, so goLogin must be called while a view is attached.
        mView.showProgress();
        interactor.getUserIdByCvId(cvId, new BusinessLoginInteractor.GetUserIdByCvIdCallBack() {
            @Override
            public void onSuccessActivated(String userId, String cvId) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.goToPinLogin(cvId, userId);
                }
            }

            @Override
            public void onSuccessNotActivated(String cvId) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.goToActivatePin(cvId, "");
                }
            }

            @Override
            public void onFail(String Msg) {
                if (mView != null) {
                    mView.hideProgress();
                    mView.showMsg(Msg);
                }
            }
        });
    }

}
