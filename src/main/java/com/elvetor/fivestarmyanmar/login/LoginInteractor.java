/*
 * Contract for the backend login steps, email/password and Facebook register-or-login, each
 * reporting its outcome through OnLoginFinishedListener.
 */
package com.elvetor.fivestarmyanmar.login;

import android.content.Context;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;

interface LoginInteractor {

    void loginStep(Context mContext,String user, String pass, OnLoginFinishedListener listener, SavePrefer savePrefer);
    void registerWithFacebookStep(Context mContext,String id, String firstName, String lastName, String imgUrl,String email, OnLoginFinishedListener listener, SavePrefer savePrefer);

    interface OnLoginFinishedListener {
        void onSuccess();
        /**
         * type is "facebook_type" for a newly created account or "facebook_registered_type" for an
         * existing one.
         */
        void onSuccessWitnFB(String type);
        void onFailed(String msg);
        void onGoToVerifyEmail();
    }
}
