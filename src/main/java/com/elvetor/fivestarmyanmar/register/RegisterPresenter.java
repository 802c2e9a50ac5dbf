/*
 * Contract for the registration presenter: submit the form values and detach from the view.
 */
package com.elvetor.fivestarmyanmar.register;

interface RegisterPresenter {
    void validateCredentials(String strName, String strEmail, String strPass, String strRePass
            , String strBirthDate, String strPhnNo, String strAddress);

    void onDestroy();
}
