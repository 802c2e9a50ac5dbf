/*
 * Links LoginActivity to LoginInteractorImpl. Requests show progress, pass this object as the
 * listener, and map each listener result to a view navigation call. onDestroy clears the view, and
 * the null checks then drop results that arrive later.
 */
package com.elvetor.fivestarmyanmar.login;

import android.content.Context;

import com.elvetor.fivestarmyanmar.utility.SavePrefer;

class LoginPresenterImpl implements LoginPresenter, LoginInteractor.OnLoginFinishedListener {

    private LoginView loginView;
    private LoginInteractor loginInteractor;
    private Context mContext;
    private SavePrefer savePrefer;

    LoginPresenterImpl(Context mContext, LoginView loginView) {
        this.loginView = loginView;
        this.mContext =  mContext;
        // One SavePrefer is created here and passed to the interactor on every step.
        savePrefer = new SavePrefer(mContext);
        loginInteractor  = new LoginInteractorImpl(savePrefer,mContext);
    }

    @Override
    public void validateCredentials(String username, String password) {
        if (loginView != null) {
            loginView.showProgress();
        }
        loginInteractor.loginStep(mContext,username,password,this,savePrefer);
    }

    @Override
    public void onDestroy() {
        loginView = null;
    }

    @Override
    public void goToBusinessLoginScreen() {
        loginView.goToBusinessLogin();
    }

    @Override
    public void goToRegisterScreen() {
        if (loginView != null) {
            loginView.goToRegister();
        }
    }

    @Override
    public void goToForgotPasswordScreen() {
        if (loginView != null) {
            loginView.goToForgotpassword();
        }
    }

    @Override
    public void goToRegisterWithFacebook(String id,String firstName,String lastName,String imgUrl,String email) {
        if (loginView != null) {
            loginView.showProgress();
        }
        loginInteractor.registerWithFacebookStep(mContext,id,firstName,lastName,imgUrl,email,this,savePrefer);
    }

    @Override
    public void onSuccess() {
        if (loginView != null) {
            loginView.hideProgress();

            // An empty status tells the activity not to log a registration event.
            loginView.goToHome("");
        }
    }

    @Override
    public void onGoToVerifyEmail() {
        // Progress is hidden by the activity's goToVerifyEmail.
        if (loginView != null){
            loginView.goToVerifyEmail();
        }
    }

    @Override
    public void onSuccessWitnFB(String type) {
        if (loginView != null) {
            loginView.hideProgress();
            // An existing account goes home with a non-empty status, which logs the registration
            // event. A new account goes to the OTP screen with the member card.
            if (type.equals("facebook_registered_type")) {
                loginView.goToHome("xxx");
            }else {
                loginView.goToGetOtpWithMemberCardShow();            }
            }
    }

    @Override
    public void onFailed(String msg) {
        if (loginView != null) {
            loginView.hideProgress();
            // showMsg also logs out of Facebook after showing the dialog.
            loginView.showMsg(msg);
        }
    }
}
