/*
 * Contract for a PIN login call that reports a parsed server result or a failure through a
 * callback.
 */
package com.elvetor.fivestarmyanmar.business.enter_pin;

import com.elvetor.fivestarmyanmar.obj.LoginPinResult;

public interface BusinessPinInteractor {

    interface Callback{
        void onLoginPinSuccess(LoginPinResult loginPinResult);
        void onLoginPinError(Throwable throwable);
    }

    void loginPin(String userId, String pinCode, Callback callback);
}
