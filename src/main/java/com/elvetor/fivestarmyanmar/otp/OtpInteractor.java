/*
 * Contract for requesting and checking one-time codes. Each operation reports its result
 * asynchronously through its own callback interface, which has a success method and a failure
 * method that takes a message.
 */
package com.elvetor.fivestarmyanmar.otp;

import android.content.Context;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

public interface OtpInteractor {

    interface GetOtpCallback {
        void onSuccess(String phone, String ref_code);

        void onFail(String msg);
    }

    interface VerifyOtpCallback {
        void onSuccess();

        void onFail(String msg);
    }

    void getOtp(String inputNo, SavePrefer prefer, Context context, GetOtpCallback callback);

    void verifyOtp(String inputNo, String refCode, SavePrefer prefer, Context context, Gson gson, String phone, final VerifyOtpCallback callback);

}
