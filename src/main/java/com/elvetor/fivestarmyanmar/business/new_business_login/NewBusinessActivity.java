/*
 * Hosts the business sign-in flow in a single fragment container, choosing on creation between the
 * login screen and the PIN screen from two stored values. The toolbar title follows whichever
 * fragment currently sits in business_container and is refreshed on resume. The toolbar back arrow
 * first unwinds back-stack entries and closes the activity only once none remain. Neither starting
 * screen is put on the back stack, so from either of them the arrow closes the activity.
 */
package com.elvetor.fivestarmyanmar.business.new_business_login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.business.activate_pin.BusinessActivateFragment;
import com.elvetor.fivestarmyanmar.business.business_login.BusinessLoginFragment;
import com.elvetor.fivestarmyanmar.business.enter_pin.BusinessPinFragment;
import com.elvetor.fivestarmyanmar.utility.FiveStarMyanmarActivity;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;

public class NewBusinessActivity extends FiveStarMyanmarActivity {
    public static final String TAG_BUSINESS_LOGIN_FRAGMENT = "BUSINESS_LOGIN_FRAGMENT";
    public static final String TAG_BUSINESS_PIN_FRAGMENT = "BUSINESS_PIN_FRAGMENT";
    private SavePrefer mSavePrefer;
    /**
     * Stored user id and CVID, set only when both stored values are present, and read by
     * showBusinessPinScreen.
     */
    private String mUserId;
    private String mCVID;

    private Toolbar mToolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_login);

        mSavePrefer = new SavePrefer(NewBusinessActivity.this);
        mToolbar = findViewById(R.id.tool_bar);
        initToolbar();
        // A recreated activity keeps the screen that its fragment manager restored.
        if (savedInstanceState != null) return;

        String cvidTemp = mSavePrefer.getStringValueWithKey("CVID_TEMP");
        String userIdTemp = mSavePrefer.getStringValueWithKey("USER_ID_TEMP");

        // The PIN screen is chosen only when both CVID_TEMP and USER_ID_TEMP are non-null and
        // non-empty; for example, a stored CVID with an empty user id still falls back to login.
        if(cvidTemp!=null&&!cvidTemp.equals("")){
            if(userIdTemp!=null&&!userIdTemp.equals("")){
                mUserId = userIdTemp;
                mCVID = cvidTemp;
                // Both fields must be assigned before this call, because showBusinessPinScreen
                // passes them to BusinessPinFragment.newInstance.
                showBusinessPinScreen(false);
            }else{
                showBusinessLoginScreen(false);
            }
        }else {
            showBusinessLoginScreen(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs the title on resume, since initToolbar only ever sets the login title.
        setToolbarTitleByFragment();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initToolbar() {
        mToolbar.setTitle(getString(R.string.business_business_login));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popBackStackOfFinishSelf();
            }
        });
    }

    /**
     * Matches the fragment in business_container against the three known screen types; any other
     * type, or an empty container, leaves the current title unchanged.
     */
    public void setToolbarTitleByFragment(){
        Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.business_container);
        if (fragmentById == null) return;

        if(fragmentById instanceof BusinessLoginFragment){
            mToolbar.setTitle(R.string.business_business_login);
        }
        else if(fragmentById instanceof BusinessPinFragment){
            mToolbar.setTitle(R.string.business_enter_pin_code_upper_case);
        }
        else if(fragmentById instanceof BusinessActivateFragment){
            mToolbar.setTitle(R.string.business_activate_id);
        }
    }

    private void showBusinessLoginScreen(boolean isAddToBackStack) {
        replaceFragmentToContentContainer(new BusinessLoginFragment(), TAG_BUSINESS_LOGIN_FRAGMENT, isAddToBackStack);
    }

    private void showBusinessPinScreen(boolean isAddToBackStack) {
        replaceFragmentToContentContainer(BusinessPinFragment.newInstance(mUserId,mCVID), TAG_BUSINESS_PIN_FRAGMENT, isAddToBackStack);
    }

    /**
     * Pops one entry when the back stack has any; with an empty stack the activity finishes.
     */
    void popBackStackOfFinishSelf(){
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();

        }
        else{
            finish();
        }
    }

    /**
     * Builds the same transaction as FlagmentHelper.replaceFragmentToContentContainer, using this
     * activity's support fragment manager.
     */
    private void replaceFragmentToContentContainer(Fragment fragment, String tag, boolean isAddToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(R.id.business_container, fragment, tag);
        if (isAddToBackStack)
            fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }
}
