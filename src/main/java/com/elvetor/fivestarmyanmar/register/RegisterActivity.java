/*
 * Hosts the registration form: it reads seven text fields, hands them to the presenter when the
 * register button is pressed, and reacts through the RegisterView callbacks by showing progress,
 * showing an alert with an error message, or moving on to the OTP screen. The birth date field is
 * filled only through a date picker, which opens both on focus and on click, and the chosen date
 * is written back in year-month-day form. The presenter is created last in onCreate and is told to
 * drop its view in onDestroy, so replies that arrive after the screen closes are ignored.
 */
package com.elvetor.fivestarmyanmar.register;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.otp.GetOtpActivity;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;
import java.util.Locale;

public class RegisterActivity extends FiveStarMyanmarActivity implements RegisterView, View.OnClickListener {
    /**
     * Set once in onCreate and never updated, so the date picker always opens on the date the
     * screen was created, not on the last picked date.
     */
    private Calendar mCalendar;
    private EditText mEdtName, mEdtEmail, mEdtPassword, mEdtRePassword, mEdtBirthDate, mEdtPhoneNo, mEdtAddress;
    private Context mContext;
    private RegisterPresenter presenter;
    private AppEventsLogger logger;

    private Button btnRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        logger = AppEventsLogger.newLogger(this);
        mContext = this;
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.head_action_register));
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mEdtName = findViewById(R.id.edt_name);
        mEdtEmail = findViewById(R.id.edt_email);
        mEdtPassword = findViewById(R.id.edt_pass);
        mEdtRePassword = findViewById(R.id.edt_re_pass);

        mEdtBirthDate = findViewById(R.id.edt_birth_date);
        mEdtBirthDate.setOnClickListener(this);
        // Focus and click both open the picker. The first tap on an unfocused field normally only
        // gives it focus, so the focus listener covers that tap and onClick covers later taps
        // while the field is already focused.
        mEdtBirthDate.setOnFocusChangeListener(focusListener);

        mEdtPhoneNo = findViewById(R.id.edt_phone_no);
        mEdtAddress = findViewById(R.id.edt_address);
        btnRegister = findViewById(R.id.btn_register);
        btnRegister.setOnClickListener(this);

        mCalendar = Calendar.getInstance(Locale.ENGLISH);
        presenter = new RegisterPresenterImpl(this, this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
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
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void goToHome() {
        // The next screen is the OTP step, and the "comeFrom" extra tells it the user arrived from
        // registration. finish() removes the form from the back stack, so Back does not return to
        // it.
        logEVENT_NAME_COMPLETED_REGISTRATIONEvent("EMAIL");
        Intent intent = new Intent(RegisterActivity.this, GetOtpActivity.class);
        intent.putExtra("comeFrom", "register");
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (btnRegister.equals(v)) {
            // All seven values go through unchecked, because validation and the order of error
            // messages live in the interactor. The result comes back through onShowMsg or
            // goToHome.
            presenter.validateCredentials(mEdtName.getText().toString(), mEdtEmail.getText().toString(),
                    mEdtPassword.getText().toString(), mEdtRePassword.getText().toString()
                    , mEdtBirthDate.getText().toString(), mEdtPhoneNo.getText().toString()
                    , mEdtAddress.getText().toString());
        } else if (mEdtBirthDate.equals(v)) {
            showDatePickerDialog();
            hideSoftKeyboard();
        }
    }

    @Override
    public void onShowMsg(String msg) {
        // The keyboard is hidden before the alert for a validation or server error is shown.
        hideSoftKeyboard();
        Helper.AlertDialog(this, msg);
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // DatePicker delivers the year, the zero-based month and the day of the month, in that
            // order.
            setDate(arg1, arg2, arg3);
        }
    };

    private void showDatePickerDialog() {
        // This sets the process-wide default locale to US before the dialog is built, so every
        // later locale-dependent formatting in the app is affected, not only this picker.
        Locale.setDefault(Locale.US);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                myDateListener,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(null);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setDate(int year, int month, int day) {
        // The month is looked up by its zero-based index in KeyConfig.MONTHS and the day is not
        // padded. For example, picking 7 May 1990 delivers (1990, 4, 7), which gives "1990-" +
        // MONTHS[4] + "-7".
        mEdtBirthDate.setText(new StringBuilder().append(year).append("-")
                .append(KeyConfig.MONTHS[month]).append("-").append((day)));

    }

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                showDatePickerDialog();
                hideSoftKeyboard();
            }

        }
    };

    public void hideSoftKeyboard() {
        // getCurrentFocus() is null when no view has focus, and then nothing is hidden.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Logs only the registration method (such as "EMAIL"); no personal data goes with the event.
     */
    public void logEVENT_NAME_COMPLETED_REGISTRATIONEvent(String logString) {

        Bundle bundle = new Bundle();
        bundle.putString("Registration Method", logString);
        logger.logEvent("Complete Registration", bundle);
    }
}
