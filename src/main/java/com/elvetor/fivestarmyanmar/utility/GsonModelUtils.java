package com.elvetor.fivestarmyanmar.utility;

import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.google.gson.Gson;

/**
 * Reads and writes the stored profile (the raw /login or GET /customer/{id} body) kept under
 * "profile_customer_key". Null when nothing is stored.
 */
public class GsonModelUtils {

    public static UserResult getUserResult(SavePrefer savePrefer, Gson gson) {
        return gson.fromJson(savePrefer.getStringValueWithKey(KeyConfig.PROFILE_CUSTOMER_KEY), UserResult.class);
    }

    public static void setUserResult(SavePrefer savePrefer, Gson gson, UserResult user) {
        savePrefer.setStringValueWithKey(KeyConfig.PROFILE_CUSTOMER_KEY, gson.toJson(user));
    }
}
