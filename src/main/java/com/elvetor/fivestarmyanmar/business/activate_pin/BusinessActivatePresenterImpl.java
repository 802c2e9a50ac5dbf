/*
 * Runs the business-id activation flow in order: check the id against a register number, then
 * activate it with a PIN, then look up its member shops and hand them to the view. If no user is
 * linked to the id, a generated user is registered first. Interactor results arrive through
 * callbacks, and each callback drops its result when detachView has cleared mView. mCVId and
 * mUserId are captured when activation is clicked and read again by onActivateResultSuccess and
 * getMemberShops, so activation has to start from onActivateCvIdButtonClick.
 */
package com.elvetor.fivestarmyanmar.business.activate_pin;

import android.content.Context;
import android.util.Log;

import com.elvetor.fivestarmyanmar.main.setting.BusinessCvIdActivationInteractor;
import com.elvetor.fivestarmyanmar.obj.CheckCvIdResult;
import com.elvetor.fivestarmyanmar.obj.CvIdActivationResult;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.register.RegisterInteractor;
import com.elvetor.fivestarmyanmar.register.RegisterInteractorImp;
import com.elvetor.fivestarmyanmar.utility.NumberUtils;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * {@link com.elvetor.fivestarmyanmar.business.activate_pin.BusinessActivatePresenter}
 */
public class BusinessActivatePresenterImpl implements BusinessActivatePresenter,
        BusinessActivateInteractor.OnCvIdActivateListener {

    BusinessActivateView mView;
    SavePrefer mSavePrefer;
    BusinessActivateInteractor mBusinessActivateInteractor;
    BusinessCvIdActivationInteractor mBusinessCvIdActivationInteractor;
    RegisterInteractorImp registerInteractorImp;
    Context mContext;

    private String mCVId;
    private String mUserId;

    /**
     * Set true when the id check returns status 200, and read by attachView so that a view
     * attached again goes straight back to PIN entry. setShouldShowPinCode can also set it
     * directly.
     */
    boolean mShouldShowPinCode;

    public BusinessActivatePresenterImpl(SavePrefer savePrefer,
                                         BusinessActivateInteractor businessActivateInteractor,
                                         BusinessCvIdActivationInteractor businessCvIdActivationInteractor,
                                         Context context) {

        mSavePrefer = savePrefer;
        mBusinessActivateInteractor = businessActivateInteractor;
        this.mBusinessCvIdActivationInteractor = businessCvIdActivationInteractor;
        // Built here from the context rather than passed in; only used when the activation click
        // finds no linked user id.
        registerInteractorImp = new RegisterInteractorImp(context);
        mContext = context;

    }

    /**
     * Must run before any click handler, because the handlers read mView without a null check.
     */
    public void attachView(BusinessActivateView view) {

        mView = view;

        if (mShouldShowPinCode)
            mView.showEnterPinCode();

    }

    public void detachView() {
        mView = null;
    }

    @Override
    public void onCheckCvIdButtonClick() {

        String cvId = mView.getCvId();
        String registerNumber = mView.getRegisterNumber();

        // Neither value is trimmed here, so a field holding only spaces passes this check; either
        // field being empty shows showCheckYourRegisterNumber instead of calling the interactor.
        if (!cvId.isEmpty() && !registerNumber.isEmpty()) {

            mView.showLoading();

            mBusinessActivateInteractor.onCheckCvId(cvId, registerNumber, new BusinessActivateInteractor.OnCheckCvIdListener() {
                @Override
                public void onCheckResultSuccess(CheckCvIdResult result) {
                    if (mView == null) return;

                    mView.hideLoading();

                    if (result.getStatusCode() == 200) {
                        mShouldShowPinCode = true;
                        mView.showEnterPinCode();
                    } else {
                        // Language "my" selects the _mm error text; any other language gets the
                        // _en text.
                        if (mSavePrefer.getLanguage().equals("my")) {
                            mView.showFailedCheckCvIdResult(result.getData().getMsgError_mm());
                        } else {
                            mView.showFailedCheckCvIdResult(result.getData().getMsgError_en());
                        }
                    }

                }

                @Override
                public void onCheckResultError(Throwable e) {
                    if (mView == null) return;

                    mView.hideLoading();
                    mView.showErrorCheckCvIdResult(e);
                }
            });
        } else {
            mView.showCheckYourRegisterNumber();
        }
    }

    @Override
    public void onActivateCvIdButtonClick() {

        // Trimmed values are kept in fields because the register and activation callbacks read
        // them later.
        mCVId = mView.getCvId().trim();
        mUserId = mView.getUserId().trim();
        final String pinCode = mView.getPinCode().trim();
        int pinCodeLength = mView.getPinCodeLength();

        // An empty id returns without any message, and loading is never shown.
        if (mCVId.isEmpty()) return;

        // Length is checked before digits. With a length of 4, "123" gets showFillAllPinCode, and
        // "12a4" passes this check but is rejected by isOnlyNumber.
        if (pinCode.length() != pinCodeLength) {

            mView.showFillAllPinCode();

        } else if (!NumberUtils.isOnlyNumber(pinCode)) {

            mView.showAllowPinCodeWithNumber();

        } else {
            mView.showLoading();
            if (mUserId.equals("")) {

                // No user is linked to this business id yet, so register a generated one first
                String outletName = "outlet1_" + mCVId;
                String email = "email1_" + mCVId + "@email.com";
                String passwrod = "pass1_" + generatePasswordPart();
                registerInteractorImp.registerNewUser(email, outletName, passwrod, mContext, new RegisterInteractor.OnRegisterMockUser() {
                    @Override
                    public void onFailed(String message) {
                        if (mView == null) return;
                        mView.hideLoading();
                        mView.showMsg(message);
                    }

                    @Override
                    public void onSuccess(String userid) {
                        Log.d("fore-activate","register success " +userid);
                        Log.d("fore-activate","register success " +mCVId);
                        // Overwrites mUserId so that the activation and the later shop lookup both
                        // use the newly registered id; this path does no mView check before
                        // activating.
                        mUserId = userid;
                        mBusinessActivateInteractor.onActivateCvId(mCVId, mUserId, pinCode, BusinessActivatePresenterImpl.this);
                    }
                });
            } else {

                mBusinessActivateInteractor.onActivateCvId(mCVId, mUserId, pinCode, this);
            }

        }

    }

    /**
     * Makes a random BigInteger of 130 bits and renders it in base 32, giving at most 26
     * characters (32^26 = 2^130), or fewer when the top bits are zero.
     */
    private static String generatePasswordPart() {
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    @Override
    public void onShowPlainTextPinCodeButtonClick() {

        boolean isPinCodeShowInBullet = mView.isPinCodeShowInBullet();

        mView.showPinCodeInBullet(!isPinCodeShowInBullet);

    }

    /**
     * Reached only after activation returns 200, with loading still visible; each of the three
     * callbacks hides it. On success the ids are saved before navigating.
     */
    void getMemberShops(String cvId, final String userId) {

        mBusinessCvIdActivationInteractor.checkActivation(cvId, new BusinessCvIdActivationInteractor.Callback() {
            @Override
            public void onCheckActivationSuccess(MemberShopsResult.MemberShops memberShops) {
                if (mView == null) return;

                mView.hideLoading();
                // Saves the id trimmed at activation time, the one the lookup used.
                mView.saveCVIDandUserID(mCVId, userId);
                mView.navigateToCampaignScreen(memberShops);
            }

            @Override
            public void onCheckActivationFailed(String msg) {

                if (mView == null) return;

                mView.hideLoading();

                mView.showFailedActivateCvId(msg);

            }

            @Override
            public void onCheckActivationError(Throwable throwable) {

                if (mView == null) return;

                mView.hideLoading();
                mView.showErrorActivateCvId(throwable);

            }
        });

    }

    public void setShouldShowPinCode(boolean shouldShowPinCode) {
        mShouldShowPinCode = shouldShowPinCode;
    }

    public boolean isShouldShowPinCode() {
        return mShouldShowPinCode;
    }

    /**
     * On status 200 loading stays up and the shop lookup starts. Any other code hides loading and
     * shows the localized error text through the same method the id check uses.
     */
    @Override
    public void onActivateResultSuccess(CvIdActivationResult result) {

        if (mView == null) return;

        if (result.getStatusCode() == 200) {
            getMemberShops(mCVId, mUserId);

        } else {
            mView.hideLoading();
            if (mSavePrefer.getLanguage().equals("my")) {
                mView.showFailedCheckCvIdResult(result.getData().getMsgError_mm());
            } else {
                mView.showFailedCheckCvIdResult(result.getData().getMsgError_en());
            }
        }

    }

    /**
     * Network or parse failures from activation end loading and show the throwable.
     */
    @Override
    public void onActivateResultError(Throwable throwable) {

        if (mView == null) return;

        mView.hideLoading();
        mView.showErrorActivateCvId(throwable);
    }


}
