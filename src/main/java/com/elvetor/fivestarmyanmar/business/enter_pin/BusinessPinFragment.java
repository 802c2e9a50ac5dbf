/*
 * Shows a business ID with a PIN entry box and forwards user actions to a presenter, acting as the
 * view that presenter drives. The arguments carry the user ID and business ID. onViewCreated
 * stores both IDs in preferences, builds the presenter with its two interactors and attaches this
 * fragment. onDestroyView detaches it so that late network callbacks are dropped. The login
 * button, the keyboard Done action, the reset tap and the switch-account tap all go to the
 * presenter, which calls back here to show progress or alerts, or to navigate to the report
 * screen, the activate screen or the login screen.
 */
package com.elvetor.fivestarmyanmar.business.enter_pin;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.activate_pin.BusinessActivateFragment;
import com.elvetor.fivestarmyanmar.business.business_login.BusinessLoginFragment;
import com.elvetor.fivestarmyanmar.business.business_login.BusinessLoginInteractorImpl;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.business.new_business_login.NewBusinessActivity;
import com.elvetor.fivestarmyanmar.business.report.BusinessReportActivity;
import com.elvetor.fivestarmyanmar.custom.PinCodeEditText;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.GsonUtil;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.elvetor.fivestarmyanmar.utility.TextViewUtils;
import com.google.gson.Gson;

public class BusinessPinFragment extends Fragment implements BusinessPinView {

    /**
     * Preference keys under which onViewCreated stores the current IDs; the presenter overwrites
     * both with empty strings when the user switches account.
     */
    public static final String CVID_TEMP = "CVID_TEMP";
    public static final String USER_ID_TEMP = "USER_ID_TEMP";
    /**
     * Argument bundle keys, used only between newInstance and onCreate.
     */
    private static final String USER_ID = "USER_ID";
    private static final String CVID = "CVID";


    private TextView mTextViewYourBusinessIdLabel;
    private TextView mTextViewBusinessId;
    private TextView mTextViewEnterPinCodeLabel;
    PinCodeEditText mEdittextPinCode;
    private TextView mTextViewResetPin;
    private TextView mTextViewUseAnotherAccount;
    Button mButtonPinLogin;
    BusinessPinPresenterImpl mBusinessPinPresenter;

    /**
     * User ID from the arguments; it is sent as the customer ID on every PIN login and passed on
     * to the reset screen.
     */
    private String mUserId;
    /**
     * Business ID from the arguments; it is shown in mTextViewBusinessId, and getCvId reads it
     * back from there.
     */
    private String mCvId;


    /**
     * Packs both IDs into the argument bundle so they survive fragment recreation; onCreate
     * expects to find them there.
     */
    public static BusinessPinFragment newInstance(String userUid, String cvid) {
        Bundle data = new Bundle();
        data.putString(USER_ID, userUid);
        data.putString(CVID, cvid);
        BusinessPinFragment f = new BusinessPinFragment();
        f.setArguments(data);
        return f;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Reads the bundle that newInstance set, once per fragment creation.
        mUserId = arg.getString(USER_ID);
        mCvId = arg.getString(CVID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_pin, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initView(view);
        // initInstance must follow initView because it sets text and listeners on the views that
        // initView looked up.
        initInstance(savedInstanceState);

        SavePrefer savePrefer = new SavePrefer(getContext());
        // This runs each time the view is created, so the preferences hold the IDs of the screen
        // shown most recently.
        saveCVIDandUserID(savePrefer);
        ((NewBusinessActivity) getActivity()).setToolbarTitleByFragment();


        Gson gson = GsonUtil.getInstance();

        BusinessPinInteractorImpl businessPinInteractor = new BusinessPinInteractorImpl(getContext(), savePrefer, gson);

        BusinessLoginInteractorImpl businessLoginInteractor = new BusinessLoginInteractorImpl(getContext());


        // A new presenter is built for each view; the previous one was detached in onDestroyView.
        mBusinessPinPresenter = new BusinessPinPresenterImpl(savePrefer, businessPinInteractor, businessLoginInteractor);

        // Attaching happens after all views and listeners are ready, because the presenter's click
        // handlers call view methods with no null check.
        mBusinessPinPresenter.attachView(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the presenter's view reference; its network callbacks check for null and return,
        // so no UI is touched after the view is gone.
        mBusinessPinPresenter.detachView();
    }

    @Override
    public void resetPinCode(String cvId) {

        // Opens the activate screen in forgot-PIN mode with the given business ID and the user ID
        // from the arguments.
        BusinessActivateFragment fragment = BusinessActivateFragment.newForgotPinCodeInstance(cvId, mUserId);

        FlagmentHelper.replaceFragmentToContentContainer(fragment, "ACTIVATE_BUSINESS_ID", true, getFragmentManager());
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
    public void showLoginPinSuccess(MemberShopsResult.MemberShops memberShops) {
        // Passes the displayed business ID on with the shops, then finishes the host activity so
        // the PIN screen is no longer behind the report screen.
        BusinessReportActivity.start(getContext(), memberShops, getCvId());
        getActivity().finish();
    }

    @Override
    public void showLoginPinFailed(String message) {
        Helper.AlertDialog(getContext(), message);
    }

    @Override
    public void showLoginPinError(Throwable throwable) {
        // The throwable is not shown; every error gets the same generic message.
        Helper.AlertDialog(getContext(), getString(R.string.business_unknown_error_occurred));
    }

    @Override
    public void showFillPinCodeCorrectly() {
        Helper.AlertDialog(getContext(), getString(R.string.business_activate_fill_all_pin_code));
    }

    @Override
    public void goToBusinessLogin() {
        BusinessLoginFragment businessLoginFragment = new BusinessLoginFragment();

        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry, so
        // neither this screen nor any earlier one can be returned to.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FlagmentHelper.replaceFragmentToContentContainer(businessLoginFragment, "BUSINESS_LOGIN_FRAGMENT", false, getFragmentManager());

    }

    @Override
    public String getCvId() {
        // Returns the displayed text, which equals mCvId as set in initInstance.
        return mTextViewBusinessId.getText().toString();
    }

    @Override
    public String getPinCode() {
        return mEdittextPinCode.getText().toString();
    }

    @Override
    public int getPinCodeLength() {
        // The presenter accepts only a trimmed PIN of exactly this length; with a maximum of 6, an
        // entry of 4 digits triggers showFillPinCodeCorrectly.
        return mEdittextPinCode.getMaxLength();
    }


    private void initView(View view) {
        mTextViewYourBusinessIdLabel = view.findViewById(R.id.textview_your_business_id_label);
        mTextViewBusinessId = view.findViewById(R.id.textview_business_id);
        mTextViewEnterPinCodeLabel = view.findViewById(R.id.textview_enter_pin_code_label);
        mEdittextPinCode = view.findViewById(R.id.edittext_pin_code);
        mTextViewResetPin = view.findViewById(R.id.textview_reset_pin_code);
        mTextViewUseAnotherAccount = view.findViewById(R.id.textview_use_another_account);
        mButtonPinLogin = view.findViewById(R.id.button_pin_login);
    }

    private void initInstance(Bundle savedInstanceState) {

        TextViewUtils.underline(mTextViewResetPin);
        mTextViewBusinessId.setText(mCvId);
        mEdittextPinCode.setOnEditorActionListener(mOnEditorActionListener);

        mButtonPinLogin.setOnClickListener(mButtonPinLoginClickListener);
        mTextViewResetPin.setOnClickListener(mTextViewResetPinClickListener);
        mTextViewUseAnotherAccount.setOnClickListener(mTextViewUserAnotherAccountClickListener);

    }

    private View.OnClickListener mButtonPinLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mBusinessPinPresenter.onBusinessLoginButtonClick(mUserId);
        }
    };
    private View.OnClickListener mTextViewResetPinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBusinessPinPresenter.onResetPinCodeButtonClick();
        }
    };
    private View.OnClickListener mTextViewUserAnotherAccountClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mBusinessPinPresenter.onUserAnotherAccountClick();
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
            // The second parameter is the IME action ID, not a key code; only the Done action logs
            // in, and returning true marks that action as handled.
            if (keyCode == EditorInfo.IME_ACTION_DONE) {
                mBusinessPinPresenter.onBusinessLoginButtonClick(mUserId);
                return true;
            }

            // Other actions fall through to the default editor handling.
            return false;
        }
    };

    /**
     * Writes both IDs to preferences under the public temp keys that the presenter later blanks.
     */
    public void saveCVIDandUserID(SavePrefer savePrefer) {
        savePrefer.setStringValueWithKey(CVID_TEMP, mCvId);
        savePrefer.setStringValueWithKey(USER_ID_TEMP, mUserId);
    }


    public interface NavigationCallback {
        void navigateToForgotPinScreen(String cvId);
    }
}
