/*
 * Hosts the business-id entry screen. It creates a BusinessLoginPresenterImpl in onViewCreated and
 * detaches it in onDestroyView. The login button and the keyboard Done action both call goLogin.
 * The presenter answers through goToPinLogin, goToActivatePin or showMsg, and the first two swap
 * the PIN or activation fragment into the container. Progress uses FSMProgress and messages use
 * Helper alert dialogs.
 */
package com.elvetor.fivestarmyanmar.business.business_login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.activate_pin.BusinessActivateFragment;
import com.elvetor.fivestarmyanmar.business.enter_pin.BusinessPinFragment;
import com.elvetor.fivestarmyanmar.business.new_business_login.FlagmentHelper;
import com.elvetor.fivestarmyanmar.business.new_business_login.NewBusinessActivity;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.Helper;

/**
 * This fragment handles user business login authentication. It simply accepts
 * the user input of Business Id. If that Id is already activated, Enter PIN
 * screen will be displayed. Otherwise, Activate CVID screen will be displayed
 * for user to activate his business Id.
 */
public class BusinessLoginFragment extends Fragment implements BusinessLoginView {
    private static final String TAG_ENTER_PIN_BUSINESS_ID = "ENTER_PIN_BUSINESS_ID";
    /**
     * Public tag for the activation fragment; goToActivatePin passes the same string as a literal.
     */
    public static final String TAG_ACTIVATE_BUSINESS_ID = "ACTIVATE_BUSINESS_ID";

    private ImageView mImageViewFiveStarBusiness;
    private TextView mTextViewFiveStarHeader;
    private TextView mTextViewBusinessIdHeader;
    private EditText mEditTextBusinessId;
    private Button mButtonBusinessLogin;
    private TextView mTextViewContactInfo;

    BusinessLoginPresenterImpl mBusinessLoginPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_login, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView has to come first, because initInstance attaches listeners to the views it
        // finds.
        initView(view);
        initInstance();


        ((NewBusinessActivity) getActivity()).setToolbarTitleByFragment();

        // A new presenter is made on each view creation, and attachView builds its interactor from
        // the context.
        mBusinessLoginPresenter = new BusinessLoginPresenterImpl();
        mBusinessLoginPresenter.attachView(this, getContext());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBusinessLoginPresenter.detachView();
    }

    @Override
    public void showFillAllCvId() {
        Helper.AlertDialog(getContext(), getString(R.string.business_login_enter_your_business_id));
    }

    @Override
    public void navigateToActivateCvIdScreen(String cvId) {
        // Passes an empty user id, the same value the presenter's not-activated branch sends.
        addFragmentToContentContainer(BusinessActivateFragment.newRegisterIdInstance(cvId, ""), TAG_ACTIVATE_BUSINESS_ID);
    }

    @Override
    public String getCvId() {
        // Returns the raw text without trimming, so goLogin receives any surrounding spaces.
        return mEditTextBusinessId.getText().toString();
    }

    @Override
    public void showProgress() {
        FSMProgress.showFSMProgress(getContext());
    }

    @Override
    public void hideProgress() {
        FSMProgress.hideFSMProgress();
    }

    @Override
    public void showMsg(String msg) {
        Helper.AlertDialog(getContext(), msg);
    }

    @Override
    public void goToPinLogin(String cvId, String userId) {
        // The keyboard is dismissed before the fragment swap, while the focused field still
        // exists.
        hideKeyboard();
        Log.d("fore-bus", "activated sucesss " + userId);
        Log.d("fore-bus", "activated sucesss " + cvId);
        // Argument order flips here: newInstance takes the user id first, then the business id.
        FlagmentHelper.replaceFragmentToContentContainer(BusinessPinFragment.newInstance(userId, cvId), "BUSINESS_PIN_FRAGMENT", true, getFragmentManager());
    }

    @Override
    public void goToActivatePin(String cvId, String userId) {
        hideKeyboard();
        FlagmentHelper.replaceFragmentToContentContainer(BusinessActivateFragment.newRegisterIdInstance(cvId, userId), "ACTIVATE_BUSINESS_ID", true, getFragmentManager());

        Log.d("fore-bus", "go to down");
    }

    private View.OnClickListener mButtonBusinessLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The trim only serves the blank check; goLogin gets the untrimmed getCvId value, so "
            // A1 " is sent with its spaces.
            String businessId = mEditTextBusinessId.getText().toString().trim();

            if (businessId.equals("")) {
                showMsg("Please enter you business id");
            } else {
                mBusinessLoginPresenter.goLogin(getCvId());
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int imeOptions, KeyEvent keyEvent) {
            // The keyboard path skips the blank check done by the button.
            if (imeOptions == EditorInfo.IME_ACTION_DONE) {
                mBusinessLoginPresenter.goLogin(getCvId());
                return true;
            }
            return false;
        }
    };

    private void initView(View view) {
        mImageViewFiveStarBusiness = view.findViewById(R.id.imageview_five_star_business);
        mTextViewFiveStarHeader = view.findViewById(R.id.textview_five_star_header);
        mTextViewBusinessIdHeader = view.findViewById(R.id.textview_business_id_header);
        mEditTextBusinessId = view.findViewById(R.id.edittext_business_id);
        mButtonBusinessLogin = view.findViewById(R.id.button_business_login);
        mTextViewContactInfo = view.findViewById(R.id.textview_contact_info);
    }

    private void initInstance() {
        mEditTextBusinessId.setOnEditorActionListener(mOnEditorActionListener);
        mButtonBusinessLogin.setOnClickListener(mButtonBusinessLoginClickListener);
    }

    /**
     * Replaces the business_container contents with a fade and adds the transaction to the back
     * stack, so Back returns to this screen.
     */
    private void addFragmentToContentContainer(Fragment fragment, String TAG) {
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.business_container, fragment, TAG)
                .addToBackStack(null)
                .commit();
    }

    private void hideKeyboard() {
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard to
        // hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
