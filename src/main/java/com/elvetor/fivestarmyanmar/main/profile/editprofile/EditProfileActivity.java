/*
 * Edit screen for a single profile field, chosen by the "edit_type" intent extra and pre-filled
 * from the user profile cached in preferences when the screen opens. On create the presenter
 * inflates the content layout for that type and hands it back through setViewType, which attaches
 * it and then binds the EditText fields, the server field key and the empty-field message in
 * findView. The save menu item checks the input locally and, only if it passes, asks the presenter
 * to send it. The presenter reports back through showProgress/hideProgress and then either
 * updateSuccess, which closes the screen, or updateFailed.
 */
package com.elvetor.fivestarmyanmar.main.profile.editprofile;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.GsonModelUtils;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.KeyConfig;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Locale;

public class EditProfileActivity extends FiveStarMyanmarActivity implements EditProfileView, View.OnClickListener {

    private Context mContext;
    private SavePrefer savePrefer;
    private Gson gson;
    private UserResult user;
    private EditProfilePresenter presenter;
    /**
     * Any value not matched in findView and in the presenter's layout switch falls through to the
     * phone editor in both places.
     */
    private String editType;
    /**
     * Captured once in onCreate, so the date picker always opens on the date the screen was
     * created, not on the stored birth date or on the last date picked.
     */
    private Calendar c;
    /**
     * Both are bound in findView; for a password edit edtDataChange holds the old password and
     * edtDataChange2 the new one, and for every other type edtDataChange2 is not set.
     */
    private EditText edtDataChange,edtDataChange2;
    /**
     * updateKey becomes the form field name in the update request, for example "name";
     * validationMsg is the alert shown when the field is empty, while the password case uses its
     * own fixed messages instead.
     */
    private String updateKey, validationMsg;
    private FrameLayout mViewAdd;
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
            // DatePicker months are 0-based, so March arrives as 2 and is passed on as 3; setDate
            // subtracts 1 again to index KeyConfig.MONTHS.
            setDate(arg1, arg2 + 1, arg3);
        }
    };
    /**
     * Together with onClick, this opens the picker both when the date field gains focus and when
     * it is tapped.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showDatePickerDialog();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        //Change Bar
        Toolbar myToolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.head_action_edit_profile));
            ab.setDisplayHomeAsUpEnabled(true);
        }
        mContext = this;
        c = Calendar.getInstance();
        gson = new Gson();
        savePrefer = new SavePrefer(this);
        // The profile is read only once, so the values pre-filled in findView are those that were
        // stored when the screen opened.
        user = GsonModelUtils.getUserResult(savePrefer, gson);
        editType = getIntent().getStringExtra("edit_type");
        mViewAdd = findViewById(R.id.view_add);
        presenter = new EditProfilePresenterImpl(this, this);
        // setView calls back setViewType directly, so the EditText fields only exist after this
        // call; the save handler depends on them being bound. Built once here: every onResume
        // would add the form again.
        presenter.setView(editType);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from the presenter so that network results arriving later are not
        // delivered to a destroyed screen.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_save:
                // Email: empty input shows validationMsg, then a format check runs through
                // Helper.isValidEmail. Password: old and new must each be non-empty and at least 4
                // characters, checked in that order, so old "abcd" with new "abc" stops at the
                // length alert and nothing is sent. All other types only need to be non-empty.
                if (editType.equals("edit_type_password") || editType.equals("edit_type_email")) {
                    if(editType.equals("edit_type_email")){
                        if (edtDataChange.getText().toString().isEmpty()) {
                            Helper.AlertDialog(this, validationMsg);
                        } else if(!Helper.isValidEmail(edtDataChange.getText().toString())){
                            Helper.AlertDialog(this, mContext.getString(R.string.password_error_format));
                        } else {
                            presenter.updateData(editType, updateKey, edtDataChange.getText().toString());
                        }
                    } else {
                        if(edtDataChange.getText().toString().isEmpty()){
                            Helper.AlertDialog(this, getString(R.string.password_old_error));
                        } else if(edtDataChange.getText().toString().length() < 4) {
                                Helper.AlertDialog(this, getString(R.string.password_length_error));
                        }else if(edtDataChange2.getText().toString().isEmpty()){
                            Helper.AlertDialog(this, getString(R.string.password_new_error));
                        } else if(edtDataChange2.getText().toString().length() < 4) {
                            Helper.AlertDialog(this, getString(R.string.password_length_error));
                        } else {
                            presenter.updatePasswordData(edtDataChange.getText().toString(), edtDataChange2.getText().toString());
                        }
                    }
                } else {
                    if (edtDataChange.getText().toString().isEmpty()) {
                        Helper.AlertDialog(this, validationMsg);
                    } else {
                        presenter.updateData(editType, updateKey, edtDataChange.getText().toString());
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProgress() {
        FSMProgress.showFSMProgress(mContext);
    }

    @Override
    public void hideProgress() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    public void setViewType(View view) {
        // The content must be attached to the FrameLayout before findView runs, because
        // findViewById only reaches the fields once they are part of the activity's view tree.
        mViewAdd.addView(view);
        findView(editType);

    }

    @Override
    public void updateSuccess() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the only way out is the button, which also finishes the activity.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(getString(R.string.txt_update_profile_success));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void updateFailed(String msg) {
        // A failure only shows the message; the screen stays open with the entered text so the
        // user can try again.
        Helper.AlertDialog(this, msg);
    }

    /**
     * Each case must look up a field id that exists in the layout the presenter inflated for the
     * same edit type; both switches share the phone editor as their default.
     */
    private void findView(String editType) {
        switch (editType) {
            case "edit_type_name":
                updateKey = "name";
                validationMsg = getString(R.string.name_error);
                edtDataChange = findViewById(R.id.edt_name);
                edtDataChange.setText(user.getUser().getRecords().getName());
                // Puts the cursor after the pre-filled text.
                edtDataChange.setSelection(edtDataChange.getText().length());
                break;
            case "edit_type_surname":
                updateKey = "surname";
                validationMsg = getString(R.string.surname_error);
                edtDataChange = findViewById(R.id.edt_surname);
                edtDataChange.setText(user.getUser().getRecords().getSurname());
                edtDataChange.setSelection(edtDataChange.getText().length());
                break;
            case "edit_type_email":
                updateKey = "email";
                validationMsg = getString(R.string.email_error);
                edtDataChange = findViewById(R.id.edt_email);
                // The email field is not pre-filled, and the verify button from the shared layout
                // is hidden.
                findViewById(R.id.btn_verify_email).setVisibility(View.GONE);
                break;
            case "edit_type_password":
                updateKey = "password";
                // No validationMsg is set here; the password save path only uses fixed string
                // resources.
                edtDataChange = findViewById(R.id.edt_password_old);
                edtDataChange2 = findViewById(R.id.edt_password_new);
                break;
            case "edit_type_date":
                updateKey = "birth_date";
                validationMsg = getString(R.string.birth_date_error);
                edtDataChange = findViewById(R.id.edt_date);
                edtDataChange.setOnClickListener(this);
                edtDataChange.setOnFocusChangeListener(focusListener);
                // The raw stored birth_date is shown until a new date is picked, and the cursor is
                // not moved.
                edtDataChange.setText(user.getUser().getRecords().getBirth_date());
                break;
            case "edit_type_address":
                updateKey = "address";
                validationMsg = getString(R.string.address_error);
                edtDataChange = findViewById(R.id.edt_address);
                edtDataChange.setText(user.getUser().getRecords().getAddress());
                edtDataChange.setSelection(edtDataChange.getText().length());
                break;
            default:
                updateKey = "phone";
                validationMsg = getString(R.string.phone_no_error);
                edtDataChange = findViewById(R.id.edt_phone);
                edtDataChange.setText(user.getUser().getRecords().getPhone());
                edtDataChange.setSelection(edtDataChange.getText().length());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The click listener is registered only for the date field, so this reacts only on the
        // date editor.
        if (edtDataChange.equals(view)) {
            showDatePickerDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showDatePickerDialog() {
        // Changes the default locale for the whole process, not just for this dialog, before the
        // picker is built.
        Locale.setDefault(Locale.US);
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, myDateListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setTitle(null);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        datePickerDialog.show();
    }

    private void setDate(int year, int month, int day) {
        // For example, 5 March 2020 arrives as (2020, 3, 5) and becomes "2020-" + MONTHS[2] +
        // "-5"; the day is not zero-padded.
        edtDataChange.setText(new StringBuilder().append(year).append("-").append(KeyConfig.MONTHS[month - 1]).append("-").append(day));
    }


}
