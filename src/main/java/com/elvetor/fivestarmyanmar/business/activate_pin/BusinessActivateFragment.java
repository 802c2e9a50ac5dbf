/*
 * Hosts a two-step business activation screen inside NewBusinessActivity: the user first confirms
 * a registered number against the business ID from the arguments, then enters a PIN that activates
 * that ID or resets its PIN. The fragment is a passive view that forwards clicks and keyboard Done
 * actions to BusinessActivatePresenterImpl and offers the getters and show methods the presenter
 * calls back. In onViewCreated it binds views, wires listeners, builds the two interactors and the
 * presenter, restores whether the PIN step was reached, and then attaches itself. onDestroyView
 * detaches it. On success it starts the report screen and finishes the host activity.
 */
package com.elvetor.fivestarmyanmar.business.activate_pin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.new_business_login.NewBusinessActivity;
import com.elvetor.fivestarmyanmar.business.report.BusinessReportActivity;
import com.elvetor.fivestarmyanmar.custom.PinCodeEditText;
import com.elvetor.fivestarmyanmar.main.setting.BusinessCvIdActivationInteractorImpl;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.KeyboardUtil;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class BusinessActivateFragment extends Fragment implements
        BusinessActivateView {

    /**
     * Marks the first-time activation flow; for this value the interactor posts the PIN to the
     * shop endpoint.
     */
    public static final String FROM_REGISTER_ID = "FROM_REGISTER_ID";

    /**
     * Marks the forgotten-PIN flow; any from type other than FROM_REGISTER_ID sends the PIN to the
     * reset endpoint.
     */
    public static final String FROM_FORGOT_PIN_CODE = "FROM_FORGOT_PIN_CODE";

    /**
     * Bundle key for the presenter's show-PIN flag, so the second step survives recreation such as
     * rotation.
     */
    private static final String STATE_SHOULD_SHOW_PIN_CODE_CONTAINER =
            "SHOULD_SHOW_PIN_CODE_CONTAINER";

    /**
     * Argument keys read back in onCreate; newInstance writes all three.
     */
    private static final String ARGS_CV_ID = "CV_ID";

    private static final String ARGS_FROM_TYPE = "FROM_TYPE";

    private static final String USER_ID = "USER_ID";

    /**
     * Used only by saveCVIDandUserID to keep the temporary IDs.
     */
    SavePrefer mSavePrefer;

    ConstraintLayout mContainerBusinessActivate;

    TextView mTextViewYourBusinessIdLabel;

    TextView mTextViewBusinessId;

    TextView mTextViewBusinessWarningLabel;

    TextView mTextViewEnterLabel;

    EditText mEditTextRegisterNumber;

    Button mButtonBusinessNameOk;

    TextView mTextViewEnterPinCodeLabel;

    PinCodeEditText mEditTextPinCode;

    ImageView mImageViewShowPinCode;

    Button mButtonPinLogin;

    TextView mTextViewContactInfo;

    /**
     * Created in onViewCreated; the click and editor listeners read it only when they fire, after
     * the view exists.
     */
    BusinessActivatePresenterImpl mBusinessActivatePresenter;

    String mCvId, mUserId;/*get from arguments*/

    String mFromType;/*get from arguments*/


    /**
     * Builds the fragment for first-time activation of cvId for userId.
     */
    public static BusinessActivateFragment newRegisterIdInstance(String cvId, String userId) {
        return newInstance(cvId, userId, FROM_REGISTER_ID);
    }

    public static BusinessActivateFragment newForgotPinCodeInstance(String cvId, String userId) {
        return newInstance(cvId, userId, FROM_FORGOT_PIN_CODE);
    }

    /**
     * Puts the IDs and flow type into arguments so the framework restores them when it recreates
     * the fragment, instead of holding them only in fields.
     */
    @NonNull
    private static BusinessActivateFragment newInstance(String cvId, String userId, String fromType) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_CV_ID, cvId);
        bundle.putString(ARGS_FROM_TYPE, fromType);
        bundle.putString(USER_ID, userId);

        BusinessActivateFragment businessActivateFragment = new BusinessActivateFragment();
        businessActivateFragment.setArguments(bundle);
        return businessActivateFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments written by newInstance; a fragment built any other way gets null
        // here.
        Bundle bundle = getArguments();
        mCvId = bundle.getString(ARGS_CV_ID);
        mFromType = bundle.getString(ARGS_FROM_TYPE);
        mUserId = bundle.getString(USER_ID);
        Log.d("fore-bus", "activate Fragment UserId= " + mUserId);
        Log.d("fore-bus", "activate Fragment UserId= " + mCvId);
        mSavePrefer=new SavePrefer(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_activate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initInstance uses the bound views to hide the PIN row,
        // show the business ID and attach listeners.
        initView(view);
        initInstance();

        ((NewBusinessActivity) getActivity()).setToolbarTitleByFragment();


        // Both interactors share one preference store for API URLs; the from type decides which
        // endpoint activation uses.
        SavePrefer savePrefer = new SavePrefer(getContext());
        BusinessActivateInteractorImpl businessActivateInteractor = new BusinessActivateInteractorImpl(getContext(), savePrefer, mFromType);
        BusinessCvIdActivationInteractorImpl businessCvIdActivationInteractor = new BusinessCvIdActivationInteractorImpl(getContext(), savePrefer, GsonUtil.getInstance());
        mBusinessActivatePresenter = new BusinessActivatePresenterImpl(savePrefer, businessActivateInteractor, businessCvIdActivationInteractor, getContext());
        // Restores the flag before attachView so the presenter knows on attach whether the PIN
        // step was already shown.
        if (savedInstanceState != null) {
            mBusinessActivatePresenter.setShouldShowPinCode(
                    savedInstanceState.getBoolean(STATE_SHOULD_SHOW_PIN_CODE_CONTAINER));
        }
        mBusinessActivatePresenter.attachView(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whether the PIN step is showing so onViewCreated can hand it back to a new
        // presenter.
        outState.putBoolean(STATE_SHOULD_SHOW_PIN_CODE_CONTAINER,
                mBusinessActivatePresenter.isShouldShowPinCode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachView in onViewCreated, so each created view is attached once and
        // detached here.
        mBusinessActivatePresenter.detachView();
    }

    @Override
    public void showLoading() {
        FSMProgress.showFSMProgress(getContext());
    }

    @Override
    public void hideLoading() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    public void showCheckYourRegisterNumber() {
        Helper.AlertDialog(getContext(),getString(R.string.business_activate_check_your_register_number));
    }

    @Override
    public void showEnterPinCode() {
        // Starts a delayed transition on the root layout before the changes below, so it captures
        // the starting state and the changes animate.
        TransitionManager.beginDelayedTransition(mContainerBusinessActivate);
        // Locks the accepted register number and removes its OK button, leaving only the PIN step
        // active.
        mEditTextRegisterNumber.setEnabled(false);
        mButtonBusinessNameOk.setVisibility(View.GONE);
        setPinCodeContainerVisibility(true);
    }

    @Override
    public void showPinCodeInBullet(boolean isShowBullet) {
        TransitionManager.beginDelayedTransition(mContainerBusinessActivate);
        // Toggles masking of the PIN digits in the custom field.
        mEditTextPinCode.setShowBulletPassword(isShowBullet);
        mImageViewShowPinCode.setImageResource(R.mipmap.page1_3x);
    }

    @Override
    public void showFailedCheckCvIdResult(String errorMessage) {
        Helper.AlertDialog(getContext(), errorMessage);
    }

    @Override
    public void showErrorCheckCvIdResult(Throwable throwable) {
        // The throwable is not shown; every error gets the generic unknown-error message.
        Helper.AlertDialog(getContext(),getString(R.string.business_unknown_error_occurred));
    }

    @Override
    public void navigateToCampaignScreen(MemberShopsResult.MemberShops shopsResult) {
        // Passes the shop result together with the business ID from the arguments.
        BusinessReportActivity.start(getContext(), shopsResult, getCvId());/*no one can go back to this activity if clicked*/
        getActivity().finish();
    }

    @Override
    public void showFillAllPinCode() {
        Helper.AlertDialog(getContext(),getString(R.string.business_activate_fill_all_pin_code));
    }

    @Override
    public void showAllowPinCodeWithNumber() {
        Helper.AlertDialog(getContext(),getString(R.string.business_activate_pincode_allow_only_number));
    }

    @Override
    public void showFailedActivateCvId(String errorMessage) {
        Helper.AlertDialog(getContext(), errorMessage);
    }

    @Override
    public void showErrorActivateCvId(Throwable throwable) {
        // As with the check call, every activation error gets the generic message.
        Helper.AlertDialog(getContext(),getString(R.string.business_unknown_error_occurred));
    }

    @Override
    public void showMsg(String msg) {
        Helper.AlertDialog(getContext(),msg);
    }
    @Override
    public void saveCVIDandUserID(String cvidTemp,String uidTemp) {

        // Stores the IDs under the fixed keys CVID_TEMP and USER_ID_TEMP, replacing any earlier
        // values.
        mSavePrefer.setStringValueWithKey("CVID_TEMP",cvidTemp);
        mSavePrefer.setStringValueWithKey("USER_ID_TEMP",uidTemp);

    }

    @Override
    public int getPinCodeLength() {
        // Takes the PIN length from the field's maximum length, so the two cannot drift apart.
        return mEditTextPinCode.getMaxLength();
    }

    @Override
    public boolean isPinCodeShowInBullet() {
        return mEditTextPinCode.isShowPasswordBullet();
    }

    @Override
    public String getCvId() {
        return mCvId;
    }

    @Override
    public String getUserId() {
        return mUserId;
    }
    @Override
    public String getRegisterNumber() {
        // Returns the raw, untrimmed text of the field.
        return mEditTextRegisterNumber.getText().toString();
    }

    @Override
    public String getPinCode() {
        return mEditTextPinCode.getText().toString();
    }

    /**
     * Binds every view field; it must run before any other method touches them.
     */
    private void initView(View view) {
        mContainerBusinessActivate =
                view.findViewById(R.id.container_business_activate);
        mTextViewYourBusinessIdLabel =
                view.findViewById(R.id.textview_your_business_id_label);
        mTextViewBusinessId = view.findViewById(R.id.textview_business_id);
        mTextViewBusinessWarningLabel =
                view.findViewById(R.id.textview_business_warning_label);
        mTextViewEnterLabel = view.findViewById(R.id.textview_enter_label);
        mEditTextRegisterNumber = view.findViewById(R.id.edittext_register_number);
        mButtonBusinessNameOk = view.findViewById(R.id.button_enter_business_name);
        mTextViewEnterPinCodeLabel =
                view.findViewById(R.id.textview_enter_pin_code_label);
        mEditTextPinCode = view.findViewById(R.id.edittext_pin_code);
        mImageViewShowPinCode = view.findViewById(R.id.imageview_show_pin_code);
        mButtonPinLogin = view.findViewById(R.id.button_pin_login);
        mTextViewContactInfo = view.findViewById(R.id.textview_contact_info);
    }

    private void initInstance() {
        // Hides the PIN row at start; the presenter decides, once attached, whether it comes back.
        setPinCodeContainerVisibility(false);
        mTextViewBusinessId.setText(mCvId);
        mButtonBusinessNameOk.setOnClickListener(mBusinessOkButtonClickListener);
        mButtonPinLogin.setOnClickListener(mButtonPinLoginClickListener);
        mEditTextRegisterNumber.setOnEditorActionListener(mOnEditorActionListener);
        // The PIN starts masked; clicking the eye icon asks the presenter to toggle masking.
        mEditTextPinCode.setShowBulletPassword(true);
        mEditTextPinCode.setOnEditorActionListener(mPinCodeActionListener);
        mImageViewShowPinCode.setImageResource(mEditTextPinCode.isShowPasswordBullet() ?
                R.mipmap.page1_3x : R.mipmap.page1_3x);
        mImageViewShowPinCode.setOnClickListener(mButtonShowPinCodeClickListener);
    }

    /**
     * GONE removes the PIN label, field and eye icon from the layout entirely, so the screen
     * shrinks to the register-number step.
     */
    void setPinCodeContainerVisibility(boolean isShowPinCode) {
        mTextViewEnterPinCodeLabel.setVisibility(isShowPinCode ? View.VISIBLE : View.GONE);
        mEditTextPinCode.setVisibility(isShowPinCode ? View.VISIBLE : View.GONE);
        mImageViewShowPinCode.setVisibility(isShowPinCode ? View.VISIBLE : View.GONE);
    }


    /**
     * The OK button checks the register number against the business ID, then hides the keyboard.
     */
    private View.OnClickListener mBusinessOkButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBusinessActivatePresenter.onCheckCvIdButtonClick();
            KeyboardUtil.hide(getContext(), v);
        }
    };

    /**
     * The login button submits the PIN for activation or reset, then hides the keyboard.
     */
    private View.OnClickListener mButtonPinLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBusinessActivatePresenter.onActivateCvIdButtonClick();
            KeyboardUtil.hide(getContext(), v);
        }
    };

    private View.OnClickListener mButtonShowPinCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBusinessActivatePresenter.onShowPlainTextPinCodeButtonClick();
        }
    };

    /**
     * Done on the PIN keyboard acts like the login button; returning false leaves the framework's
     * default handling of the action in place.
     */
    private TextView.OnEditorActionListener mPinCodeActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mBusinessActivatePresenter.onActivateCvIdButtonClick();
            }
            return false;
        }
    };

    /**
     * Done on the register-number field acts like the OK button.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener
            = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mBusinessActivatePresenter.onCheckCvIdButtonClick();
            }
            return false;
        }
    };

}
