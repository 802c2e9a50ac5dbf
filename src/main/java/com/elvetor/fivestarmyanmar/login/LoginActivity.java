/*
 * Login screen that takes an email and password, offers Facebook sign-in and a language switch,
 * links to registration, password recovery and business login, and sends each result to the next
 * screen. Clicks and the keyboard Done action go to a LoginPresenterImpl, which answers through
 * the LoginView methods here: progress, messages and the goTo navigation calls. Facebook sign-in
 * goes through the SDK LoginButton. Its callback fetches the profile with a Graph request, keeps
 * the id, names, email and picture address in fields, and hands them to the presenter;
 * goToVerifyEmail later reads those same fields. onActivityResult must forward to the
 * CallbackManager, or the SDK callbacks never run.
 */
package com.elvetor.fivestarmyanmar.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.new_business_login.NewBusinessActivity;
import com.elvetor.fivestarmyanmar.forgotpassword.ForgotPassFirstStepActivity;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.otp.GetOtpActivity;
import com.elvetor.fivestarmyanmar.register.RegisterActivity;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends FiveStarMyanmarActivity implements LoginView, View.OnClickListener,TextView.OnEditorActionListener {

    /**
     * Version label copied into versionTextView in onCreate.
     */
    private String versionShow = "v2.3.2";
    private EditText edtUsername;
    private EditText edtPassword;
    private Button btnLogin;
    private Button btnBusinessLogin;
    private Button btnFacebookLogin;
    private TextView btnRegister;
    private TextView btnForgot;
    /**
     * Receives the results forwarded by onActivityResult so the LoginButton callback can fire.
     */
    private CallbackManager callbackManager;
    private LoginPresenter presenter;
    private SavePrefer savePrefer;
    private Gson gson;

    /**
     * SDK button that owns the Facebook callback; the app's own btnFacebookLogin triggers it
     * through performClick.
     */
    private LoginButton loginButton;

    private ImageView mFlagLang;

    /**
     * Profile values from the last Graph response. They start empty and keep any earlier value
     * when a field is missing from a later response, and goToVerifyEmail sends them on as extras.
     */
    private String id="";
    private String firstName="";
    private String lastName="";
    private String email="";
    private String imgUrl="";

    /**
     * False when the saved language is "my", true otherwise. It decides which way a flag click
     * switches.
     */
    private boolean isEnglish = true;
    private TextView versionTextView;

    /**
     * Logs the registration app event from goToHome.
     */
    private AppEventsLogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        logger = AppEventsLogger.newLogger(this);

        savePrefer = new SavePrefer(this);
        gson = new Gson();

        edtUsername = findViewById(R.id.edt_email);
        edtPassword = findViewById(R.id.edt_pass);
        btnLogin = findViewById(R.id.btn_login);
        btnBusinessLogin = findViewById(R.id.btn_login_bus);
        btnRegister = findViewById(R.id.txt_register);
        btnForgot = findViewById(R.id.btn_forgot);
        btnFacebookLogin = findViewById(R.id.fb);
        mFlagLang = findViewById(R.id.flag_img);
        versionTextView = findViewById(R.id.version);

        btnLogin.setOnClickListener(this);
        edtUsername.setOnEditorActionListener(this);
        btnRegister.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
        edtPassword.setOnEditorActionListener(this);
        mFlagLang.setOnClickListener(this);
        btnBusinessLogin.setOnClickListener(this);
        btnFacebookLogin.setOnClickListener(this);

        versionTextView.setText(versionShow);

        // The flag shows the language a click will switch to, so a saved "my" shows the English
        // flag.
        if (savePrefer.getLanguage().equals("my")){
            mFlagLang.setImageDrawable(getResources().getDrawable(R.mipmap.en_flag));
            isEnglish = false;
        }else {
            mFlagLang.setImageDrawable(getResources().getDrawable(R.mipmap.my_flag));
            isEnglish = true;
        }


        // Email permission is requested so the Graph request below can return the email field.
        List<String> permissionNeeds = new ArrayList<>();
        permissionNeeds.add("email");
        permissionNeeds.add("public_profile");

        loginButton = findViewById(R.id.btn_login_with_fb);
        loginButton.setReadPermissions(permissionNeeds);
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After the SDK login, the profile is fetched asynchronously with the new access
                // token.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject jsonObject, GraphResponse res) {
                                // A null response is ignored, and the Facebook session is not
                                // logged out in that case.
                                if (res != null) {
                                    try {
                                        // A null JSON object here throws inside the try, which the
                                        // catch turns into a logout.
                                        JSONObject data = res.getJSONObject();

                                        // Without an id nothing is sent to the presenter.
                                        if (data.has("id")) {

                                            if (data.has("id")) {
                                                id = data.getString("id");
                                            }
                                            if (data.has("first_name")) {
                                                firstName = data.getString("first_name");
                                            }
                                            if (data.has("last_name")) {
                                                lastName = data.getString("last_name");
                                            }
                                            if (data.has("email")) {
                                                email = data.getString("email");
                                            }
                                            // The picture address is built from the id rather than
                                            // read from the returned picture object.
                                            if (data.has("picture")) {
                                                imgUrl = "https://graph.facebook.com/"+id+"/picture?type=large";
                                            }


                                            // The presenter starts register-or-login with the
                                            // backend. The Facebook session is then dropped,
                                            // because the app's own login carries on from here.
                                            presenter.goToRegisterWithFacebook(id,firstName,lastName,imgUrl,email);
                                            logout();

                                        }
                                    } catch (Exception e) {
                                        logout();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                // Requested profile fields; the callback reads id, first_name, last_name, email
                // and picture.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id, name, first_name, last_name, email, age_range, picture");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                logout();
            }

            @Override
            public void onError(FacebookException error) {
                logout();
            }
        });

        // Created last in onCreate. Clicks and SDK callbacks only arrive after onCreate returns,
        // so they see a non-null presenter.
        presenter = new LoginPresenterImpl(this, this);

    }

    private void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the SDK never calls onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showProgress() {
        FSMProgress.showFSMProgress(this);
    }

    @Override
    public void hideProgress() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    protected void onDestroy() {
        // The presenter drops its view reference first, so network results that arrive later do
        // not touch this destroyed activity.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showMsg(String msg) {
        // Every error dialog also ends any Facebook session, so a retry starts a new SDK login.
        Helper.AlertDialog(this, msg);
        logout();
    }

    @Override
    public void goToGetOtpWithMemberCardShow() {
        // Reached after a new Facebook account is created; the OTP screen is told the user came
        // from "register".
        Intent mIntent = new Intent(this, GetOtpActivity.class);
        mIntent.putExtra("comeFrom", "register");
        startActivity(mIntent);
        finish();
    }

    @Override
    public void goToHome(String status) {
        hideProgress();
        if (!status.equals("")){
            logEVENT_NAME_COMPLETED_REGISTRATIONEvent("FACEBOOK");
        }
        UserResult userResult = GsonModelUtils.getUserResult(savePrefer,  gson);
        String member_id = userResult.getUser().getRecords().getMember_code();
        // The OTP flag is stored per member. For member code M100 the key is "isOtpM100", and only
        // the value "1" goes straight to MainActivity; anything else opens GetOtpActivity with
        // comeFrom "login". finish() removes this screen either way.
        if (savePrefer.getStringValueWithKey("isOtp"+member_id).equals("1")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }else {
            Intent mIntent = new Intent(this, GetOtpActivity.class);
            mIntent.putExtra("comeFrom", "login");
            startActivity(mIntent);
            finish();
        }

    }

    @Override
    public void goToRegister() {
        hideProgress();
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void goToForgotpassword() {
        hideProgress();
        startActivity(new Intent(this, ForgotPassFirstStepActivity.class));
    }

    @Override
    public void goToVerifyEmail() {
        hideProgress();
        // Passes the Facebook fields kept by the Graph callback as fid, fname, femail and furl.
        Intent intent = new Intent(this,VerifyEmailActivity.class);
        intent.putExtra("fid",id);
        intent.putExtra("fname",firstName);
        intent.putExtra("femail",email);
        intent.putExtra("furl",imgUrl);
        startActivity(intent);
    }

    @Override
    public void goToBusinessLogin() {
        // No hideProgress here, because the presenter shows no progress for this route.
        startActivity(new Intent(this, NewBusinessActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields assigned in onCreate.
        if (v.equals(btnLogin)) {

            presenter.validateCredentials(edtUsername.getText().toString(), edtPassword.getText().toString());
        } else if (v.equals(btnRegister)) {

            presenter.goToRegisterScreen();

        } else if (v.equals(btnBusinessLogin)) {

            presenter.goToBusinessLoginScreen();

        } else if (v.equals(btnFacebookLogin)) {

            // Delegates to the SDK button so that its registered callback handles the result.
            loginButton.performClick();

        } else if (v.equals(btnForgot)) {

            presenter.goToForgotPasswordScreen();

        }else if (v.equals(mFlagLang)){
            // Toggles both the saved language and the flag image, then rebuilds the screen.
            if (!isEnglish){
                mFlagLang.setImageDrawable(getResources().getDrawable(R.mipmap.en_flag));
                savePrefer.setLanguage("en");
                isEnglish = true;
            }else {
                mFlagLang.setImageDrawable(getResources().getDrawable(R.mipmap.my_flag));
                savePrefer.setLanguage("my");
                isEnglish = false;
            }
            refreshView();
        }


    }

    /**
     * Relaunches this activity with a fade so onCreate reads the newly saved language. finish()
     * removes the old copy, so Back does not return to it.
     */
    private void refreshView(){
        Intent intent = new Intent(this,LoginActivity.class);
        startActivity(intent);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done on either field submits exactly as the login button does; returning true consumes
        // the action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideSoftKeyboard();
            presenter.validateCredentials(edtUsername.getText().toString(), edtPassword.getText().toString());
            return true;
        }
        return false;
    }

    public void hideSoftKeyboard() {
        // Hiding the keyboard needs the focused view's window token; with no focused view nothing
        // is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Sends the app event "Complete Registration" with the given method under "Registration
     * Method".
     */
    public void logEVENT_NAME_COMPLETED_REGISTRATIONEvent(String registrationMethod) {

        Bundle params = new Bundle();
        params.putString("Registration Method", registrationMethod);
        logger.logEvent("Complete Registration", params);

    }

}
