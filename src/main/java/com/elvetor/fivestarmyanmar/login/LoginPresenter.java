/*
 * Actions the login screen forwards: credential check, navigation requests, Facebook
 * register-or-login and detaching on destroy.
 */
package com.elvetor.fivestarmyanmar.login;

interface LoginPresenter {
    void validateCredentials(String username, String password);
    void onDestroy();
    void goToRegisterScreen();
    void goToBusinessLoginScreen();
    void goToForgotPasswordScreen();
    void goToRegisterWithFacebook(String id,String firstName,String lastName,String imgUrl,String email);
}
