/*
 * Contract for business-login lookups: resolving a business id to its linked user and checking its
 * shops, with results delivered through callbacks.
 */
package com.elvetor.fivestarmyanmar.business.business_login;

import com.elvetor.fivestarmyanmar.main.setting.BusinessCvIdActivationInteractor;

public interface BusinessLoginInteractor {
    void getUserIdByCvId(String cvId, GetUserIdByCvIdCallBack callBack);
    void checkActivation(String cvId,BusinessCvIdActivationInteractor.Callback callback);

    interface GetUserIdByCvIdCallBack {
        void onSuccessActivated(String userId, String cvId);
        void onSuccessNotActivated(String cvId);
        void onFail(String Msg);
    }
}
