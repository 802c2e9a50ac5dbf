/*
 * Defines the registration model layer: a full validate-and-register flow that answers through
 * OnRegisterFinishedListener, and a bare registration that answers with the new user id through
 * OnRegisterMockUser.
 */
package com.elvetor.fivestarmyanmar.register;

import android.content.Context;

public interface RegisterInteractor {

    void registerStep(Context context, String strName, String strEmail, String strPass, String strRePass
            , String strBirthDate, String strPhnNo, String strAddress, OnRegisterFinishedListener listener);

    void registerNewUser(String email, String name, String password, Context context, OnRegisterMockUser callBack);

    interface OnRegisterFinishedListener {
        void onFailed(String strMsg);

        void onSuccess();
    }

    public interface OnRegisterMockUser {
        void onFailed(String strMsg);
        void onSuccess(String userId);
    }
}
