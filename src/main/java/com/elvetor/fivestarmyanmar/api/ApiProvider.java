/*
 * Builds a GET URL by appending a query string made from a table of parameter names and values.
 */
package com.elvetor.fivestarmyanmar.api;

import android.net.Uri;

import java.util.Enumeration;
import java.util.Hashtable;

public class ApiProvider {

    public static String getUrlForGetMethod(String currentURL, Hashtable<String, String> param) {

        return currentURL + ApiProvider.getParam(param);
    }

    /**
     * Hashtable order is unspecified, so parameter order may vary; values are URL-encoded.
     */
    private static String getParam(Hashtable<String, String> hashtable) {
        Enumeration<String> listKey = hashtable.keys();
        String params = null;

        while (listKey.hasMoreElements()) {
            String key = listKey.nextElement();
            String value = Uri.encode(hashtable.get(key));
            // The first pair starts the string and later ones follow after "&"; keys go in as
            // given, so {page=2, q=a b} yields page=2&q=a%20b in either order.
            if (params == null) {
                params = key + "=" + value;
            } else {
                params += "&" + key + "=" + value;
            }
        }
        return "?" + params;
    }
}
