/*
 * Posts a customer ID and PIN as a form to the login-by-PIN endpoint and turns the response text
 * into a LoginPinResult for the callback.
 */
package com.elvetor.fivestarmyanmar.business.enter_pin;

import android.content.Context;

import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.LoginPinResult;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.FormBody;

public class BusinessPinInteractorImpl implements BusinessPinInteractor {

    Context mContext;
    SavePrefer mSavePrefer;
    Gson mGson;

    public BusinessPinInteractorImpl(Context context, SavePrefer savePrefer, Gson gson) {

        mContext = context;
        mSavePrefer = savePrefer;
        mGson = gson;
    }

    @Override
    public void  loginPin(String userId, String pinCode, final Callback callback) {

        // The form fields are the customer ID and the PIN, both sent exactly as the presenter
        // passed them.
        FormBody body = new FormBody.Builder()
                .add("customer_id",userId)
                .add("pincode",pinCode)
                .build();

        // The endpoint URL is built from the base held in SavePrefer plus this path.
        API api = new API(mContext, mSavePrefer.getApiUrl("/loginbypin"), body);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String response) {


                LoginPinResult loginPinResult;
                try{
                    // A malformed body ends in onLoginPinError with the parse exception.
                    loginPinResult = mGson.fromJson(response, LoginPinResult.class);
                }catch (JsonParseException e){
                    callback.onLoginPinError(e);
                    return;
                }

                // Gson returns null for empty input, and that case is reported as an error rather
                // than passed on.
                if(loginPinResult == null){
                    callback.onLoginPinError(new IllegalStateException());
                    return;
                }



                // Success here only means the body parsed; the presenter still checks the status
                // code inside the result.
                callback.onLoginPinSuccess(loginPinResult);

            }
        });





    }
}
