/*
 * Decides what the business login button does. If shops were already found, it shows them at once;
 * otherwise it shows a loader and asks the interactor to check activation. Results go to the
 * attached view, and a non-empty shop list is cached in mMemberShops so later clicks skip the
 * network. attachView must come before a click, and after detachView any pending reply returns
 * without touching the view.
 */
package com.elvetor.fivestarmyanmar.main.setting;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public class BusinessCvIdActivationPresenterImpl implements BusinessCvIdActivationPresenter {
    BusinessCvIdActivationView mView;
    BusinessCvIdActivationInteractor mBusinessCvIdActivationInteractor;
    MemberShopsResult.MemberShops mMemberShops;

    public BusinessCvIdActivationPresenterImpl(BusinessCvIdActivationInteractor businessCvIdActivationInteractor) {
        mBusinessCvIdActivationInteractor = businessCvIdActivationInteractor;
    }

    public void attachView(BusinessCvIdActivationView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    @Override
    public void onLoginBusinessButtonClick() {
        if (mMemberShops != null) {
            mView.onSuccessCvIdAlreadyActivated(mMemberShops);
        } else {
            mView.showLoading();
            mBusinessCvIdActivationInteractor.checkActivation("",new BusinessCvIdActivationInteractor.Callback() {
                @Override
                public void onCheckActivationSuccess(MemberShopsResult.MemberShops memberShops) {
                    // A reply can arrive after detachView, and this check then drops it,
                    // hideLoading included.
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    // Null or empty records count as not activated and are not cached, so the next
                    // click queries again. For example, the interactor's 404 branch passes a fresh
                    // MemberShops here.
                    if (memberShops.getRecords() == null || memberShops.getRecords().isEmpty()) {
                        mView.onSuccessCvIdNotActivate();
                    } else {
                        mMemberShops = memberShops;
                        mView.onSuccessCvIdAlreadyActivated(memberShops);
                    }
                }

                @Override
                public void onCheckActivationFailed(String error) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    mView.onFailed(error);
                }

                @Override
                public void onCheckActivationError(Throwable e) {
                    if (mView == null) {
                        return;
                    }
                    mView.hideLoading();
                    mView.onError(e);
                }
            });
        }
    }

    /**
     * Lets a caller seed or clear the cache. Passing null makes the next click query the server
     * again.
     */
    public void setMemberShops(MemberShopsResult.MemberShops mMemberShops) {
        this.mMemberShops = mMemberShops;
    }

    public MemberShopsResult.MemberShops getMemberShops() {
        return mMemberShops;
    }
}
