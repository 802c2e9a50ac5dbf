/*
 * Drives the PIN screen: it checks the typed PIN and logs in through the PIN interactor. When the
 * server returns status 200, it fetches the member shops for the displayed business ID through the
 * login interactor before reporting success. The loading indicator stays shown across both calls
 * and is hidden only when one of them ends. Every asynchronous callback checks that a view is
 * still attached, since detachView may run while a request is in flight.
 */
package com.elvetor.fivestarmyanmar.business.enter_pin;

import com.elvetor.fivestarmyanmar.business.business_login.BusinessLoginInteractor;
import com.elvetor.fivestarmyanmar.main.setting.BusinessCvIdActivationInteractor;
import com.elvetor.fivestarmyanmar.obj.LoginPinResult;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.subscriptionTopic.SubscriptionHelper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class BusinessPinPresenterImpl implements BusinessPinPresenter {

    private BusinessPinInteractor mBusinessPinInteractor;
    private BusinessLoginInteractor mBusinessLoginInteractor;
    BusinessPinView mView;
    private SavePrefer mSavePrefer;

    public BusinessPinPresenterImpl(SavePrefer savePrefer, BusinessPinInteractor businessPinInteractor, BusinessLoginInteractor businessLoginInteractor) {

        mSavePrefer = savePrefer;
        mBusinessPinInteractor = businessPinInteractor;
        mBusinessLoginInteractor = businessLoginInteractor;
    }

    /**
     * Must be called before any click reaches the presenter, because the click handlers use mView
     * without a null check.
     */
    public void attachView(BusinessPinView view) {        mView = view;    }

    public void detachView() {        mView = null;    }

    @Override
    public void onResetPinCodeButtonClick() {
        String cvId = mView.getCvId();
        mView.resetPinCode(cvId);
    }

    @Override
    public void onBusinessLoginButtonClick(String userId) {

        // Surrounding spaces are dropped before the length check, so a PIN padded with spaces is
        // checked and sent without them.
        final String pinCode = mView.getPinCode().trim();

        // Exactly the field's maximum length is required; shorter or longer input shows an alert
        // and no request is made.
        if(pinCode.length() != mView.getPinCodeLength()){
            mView.showFillPinCodeCorrectly();
            return;
        }

        mView.showLoading();


        mBusinessPinInteractor.loginPin(userId, pinCode, new BusinessPinInteractor.Callback() {
            @Override
            public void onLoginPinSuccess(LoginPinResult loginPinResult) {
                if(mView == null){
                    return;
                }

                // Any status other than 200 is a failure; the message is taken from the result
                // data in Myanmar when the saved language is "my" and in English otherwise.
                int statusCode = loginPinResult.getStatusCode();
                if(statusCode != 200){
                    mView.hideLoading();

                    if(mSavePrefer.getLanguage().equals("my")){
                        mView.showLoginPinFailed(loginPinResult.getData().getMsgError_mm());
                    }else {
                        mView.showLoginPinFailed(loginPinResult.getData().getMsgError_en());
                    }
                    return;
                }

                // Loading is left visible here; getMemberShops hides it when the second call ends.
                getMemberShops(mView.getCvId());



            }

            @Override
            public void onLoginPinError(Throwable th) {
                if(mView == null){
                    return;
                }

                mView.hideLoading();
                mView.showLoginPinError(th);

            }
        });

    }

    /**
     * Checks activation of the given business ID and passes its member shops to the view; failure
     * messages and errors go to the same alerts as a failed PIN login.
     */
    void getMemberShops(final String cvId) {

        mBusinessLoginInteractor.checkActivation(cvId, new BusinessCvIdActivationInteractor.Callback() {
            @Override
            public void onCheckActivationSuccess(MemberShopsResult.MemberShops memberShops) {

                if(mView == null){
                    return;
                }

                mView.hideLoading();
                mView.showLoginPinSuccess(memberShops);

            }

            @Override
            public void onCheckActivationFailed(String message) {
                if(mView == null){
                    return;
                }

                mView.hideLoading();
                mView.showLoginPinFailed(message);
            }

            @Override
            public void onCheckActivationError(Throwable e) {
                if(mView == null){
                    return;
                }

                mView.hideLoading();
                mView.showLoginPinError(e);
            }
        });
    }

    @Override
    public void onUserAnotherAccountClick() {
        // Unsubscribes from the business topic and blanks the IDs the fragment stored before
        // navigating to the login screen.
        SubscriptionHelper.unSubscribeBusinessTopic(mSavePrefer);
        mSavePrefer.setStringValueWithKey(BusinessPinFragment.CVID_TEMP,"");
        mSavePrefer.setStringValueWithKey(BusinessPinFragment.USER_ID_TEMP,"");
        mView.goToBusinessLogin();
    }
}
