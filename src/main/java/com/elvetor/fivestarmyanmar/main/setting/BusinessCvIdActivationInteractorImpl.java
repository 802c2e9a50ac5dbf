/*
 * Looks up the shops tied to a CV id by calling the shop-by-CV-id endpoint and sorting the JSON
 * reply into one of three callbacks. The URL base comes from SavePrefer, API sends the request,
 * and the reply string is parsed into MemberShopsResult with the injected Gson. Status 200 passes
 * on its shops, 404 passes an empty MemberShops, any other code passes the server's status text,
 * and an empty, null or unparsable reply becomes an error.
 */
package com.elvetor.fivestarmyanmar.main.setting;

import android.content.Context;

import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

public class BusinessCvIdActivationInteractorImpl implements BusinessCvIdActivationInteractor {
    Context mContext;
    SavePrefer mSavePrefer;
    Gson mGson;

    public BusinessCvIdActivationInteractorImpl(Context context, SavePrefer savePrefer, Gson gson) {
        mContext = context;
        mSavePrefer = savePrefer;
        mGson = gson;
    }

    @Override
    public void checkActivation(String strCvId, final Callback callback) {
        // The id is concatenated into the query as given, with no encoding applied.
        String url = mSavePrefer.getApiUrl("/customer/shopbycvid") + "?cvid=" + strCvId;
        new API(mContext,url).setOnGetConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String s) {
                try {
                    if (s == null || s.isEmpty()) {
                        callback.onCheckActivationError(new IllegalStateException());
                        return;
                    }
                    MemberShopsResult memberShopsResult = mGson.fromJson(s, MemberShopsResult.class);
                    if (memberShopsResult == null) {
                        callback.onCheckActivationError(new IllegalStateException());
                    } else if (memberShopsResult.getStatusCode() == 404) {
                        // No shop found for this CV id: report an empty result
                        callback.onCheckActivationSuccess(new MemberShopsResult.MemberShops());
                    } else if (memberShopsResult.getStatusCode() != 200) {
                        callback.onCheckActivationFailed(memberShopsResult.getStatusTxt());
                    } else {
                        callback.onCheckActivationSuccess(memberShopsResult.getMemberShops());
                    }
                } catch (Exception e) {
                    // Catches Gson parse failures and also exceptions thrown from inside the
                    // callbacks above. Each is reported as a new IllegalStateException without the
                    // caught exception as its cause.
                    callback.onCheckActivationError(new IllegalStateException());
                }
            }
        });
    }
}
