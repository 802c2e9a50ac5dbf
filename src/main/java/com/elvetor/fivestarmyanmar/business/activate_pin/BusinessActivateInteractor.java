/*
 * Defines the two network calls behind activation: checking a business ID against a registered
 * phone number, and submitting a PIN for that ID. Each result comes back through its listener as
 * either a parsed result or a throwable.
 */
package com.elvetor.fivestarmyanmar.business.activate_pin;

import com.elvetor.fivestarmyanmar.obj.CheckCvIdResult;
import com.elvetor.fivestarmyanmar.obj.CvIdActivationResult;

public interface BusinessActivateInteractor {

    void onCheckCvId(String businessId, String registerNumber,
                     OnCheckCvIdListener onCheckCvIdListener);

    void onActivateCvId(String cvId, String customerId, String pinCode,
                        OnCvIdActivateListener onCvIdActivateListener);

    interface OnCheckCvIdListener {

        void onCheckResultSuccess(CheckCvIdResult checkCvIdResult);

        void onCheckResultError(Throwable throwable);

    }

    interface OnCvIdActivateListener {
        void onActivateResultSuccess(CvIdActivationResult cvIdActivationResult);

        void onActivateResultError(Throwable throwable);
    }

}
