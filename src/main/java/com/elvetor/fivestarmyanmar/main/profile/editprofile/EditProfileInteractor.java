/*
 * Contract for the network side of profile editing: a single-field update and a password change,
 * each reporting back once through OnFinishedListener with either success or a message to display.
 */
package com.elvetor.fivestarmyanmar.main.profile.editprofile;

import android.content.Context;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

public interface EditProfileInteractor {
    interface OnFinishedListener{
        void onSuccess();
        void onFailed(String msg);
    }
    void onUpdateData(Context context, OnFinishedListener onFinishedListener,Gson gson,SavePrefer savePrefer, String type, String value, String updateType);
    void onUpdatePassword(Context context, OnFinishedListener onFinishedListener,Gson gson,SavePrefer savePrefer,String pass, String newPass);
}
