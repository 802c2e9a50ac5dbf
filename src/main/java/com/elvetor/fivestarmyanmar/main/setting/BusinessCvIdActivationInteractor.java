/*
 * Contract for asking the server whether a CV id has shops, answered through Callback as a shop
 * list, a failure message or an error.
 */
package com.elvetor.fivestarmyanmar.main.setting;

import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;

public interface BusinessCvIdActivationInteractor {
    void checkActivation(String strCvId, Callback callback);

    interface Callback {
        void onCheckActivationSuccess(MemberShopsResult.MemberShops memberShops);
        void onCheckActivationFailed(String error);
        void onCheckActivationError(Throwable e);
    }
}
