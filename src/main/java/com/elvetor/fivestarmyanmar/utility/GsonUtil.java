package com.elvetor.fivestarmyanmar.utility;

import com.google.gson.Gson;

/**
 * Shared Gson instance; Gson is thread-safe, so worker threads may use it too.
 */
public class GsonUtil {

    private static Gson sGson;

    public static synchronized Gson getInstance() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }
}
