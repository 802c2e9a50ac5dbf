/*
 * Declares the base address of the remote API as a shared constant.
 */
package com.elvetor.fivestarmyanmar.api;

public interface MainURL {

    String MAIN_URL = "https://api.shop-app.example";

}
