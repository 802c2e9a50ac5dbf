/*
 * Settings screen that shows the app version and current language, and lets the user pick the "en"
 * or "my" language or a contact number from bottom sheets. It also toggles topic push
 * notifications and forwards the business login button to the CV id presenter. Views, bottom
 * sheets and the presenter are built in onViewCreated, and onClick dispatches by view id for both
 * layout rows and sheet items. Choosing a language saves it and restarts MainActivity; choosing a
 * contact opens the dialer.
 */
package com.elvetor.fivestarmyanmar.main.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.main.MainActivity;
import com.elvetor.fivestarmyanmar.obj.MemberShopsResult;
import com.elvetor.fivestarmyanmar.utility.FSMProgress;
import com.elvetor.fivestarmyanmar.utility.Helper;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

public class SettingFragment extends Fragment implements View.OnClickListener, BusinessCvIdActivationView {
    private RelativeLayout mLanguageView, mContactView;
    private TextView txtViewsion, txtLangView;
    private BottomSheetDialog bottomSheetLanguagetDialog, bottomSheetContactDialog;
    private TextView chooseLanguage1, chooseLanguage2, chooseContact1, chooseContact2;
    private Context mContext;
    private SavePrefer savePrefer;
    private Switch mSwitch;
    private BusinessCvIdActivationPresenterImpl mBusinessCvIdActivationPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getContext();
        savePrefer = new SavePrefer(mContext);
        // savePrefer and mContext must be set first, because findViews reads the stored language
        // and the subscription flag.
        findViews(view);

        Gson gson = new Gson();
        BusinessCvIdActivationInteractorImpl businessCvIdActivationInteractor = new BusinessCvIdActivationInteractorImpl(getContext().getApplicationContext(), savePrefer, gson);
        // A fresh interactor and presenter are built on each view creation, so a shop list cached
        // for an earlier view is dropped.
        mBusinessCvIdActivationPresenter = new BusinessCvIdActivationPresenterImpl(businessCvIdActivationInteractor);
        mBusinessCvIdActivationPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After detaching, the presenter ignores replies that arrive once the view is gone.
        mBusinessCvIdActivationPresenter.detachView();
    }

    @Override
    public void onPause() {
        // Closes the language sheet when the screen pauses. The sheet exists only after
        // onViewCreated has run findViews.
        bottomSheetLanguagetDialog.hide();
        super.onPause();
    }

    @Override
    public void onSuccessCvIdAlreadyActivated(MemberShopsResult.MemberShops memberShops) {

    }

    @Override
    public void onSuccessCvIdNotActivate() {

    }


    @Override
    public void onClick(View view) {

        // Layout rows open their sheets, while sheet items first close their sheet and then act.
        switch (view.getId()) {
            case R.id.contact_view:
                bottomSheetContactDialog.show();
                break;
            case R.id.language_view:
                bottomSheetLanguagetDialog.show();
                break;
            case R.id.menu_choose_contact1:
                bottomSheetContactDialog.hide();
                // The number dialled is whatever text the contact item displays.
                showCall(chooseContact1.getText().toString());
                break;
            case R.id.menu_choose_contact2:
                bottomSheetContactDialog.hide();
                showCall(chooseContact2.getText().toString());
                break;
            case R.id.menu_choose_language_en:
                // Saved before refreshView, which finishes this activity.
                savePrefer.setLanguage("en");
                refreshView();
                bottomSheetLanguagetDialog.hide();
                break;
            case R.id.menu_choose_language_my:
                savePrefer.setLanguage("my");
                refreshView();
                bottomSheetLanguagetDialog.hide();
                break;
            case R.id.btn_login:
                mBusinessCvIdActivationPresenter.onLoginBusinessButtonClick();
                break;
            default:
                break;
        }

    }

    /**
     * Starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra type=settings, then finishes
     * the current activity. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
     * MainActivity in the task.
     */
    private void refreshView() {
        Intent i = new Intent(mContext, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("type", "settings");
        startActivity(i);
        // Called right after startActivity so the switch uses a fade instead of the default
        // animation.
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        getActivity().finish();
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
    public void onFailed(String message) {
        Toast.makeText(getContext(), "Failed: " + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Throwable e) {
        // Shows the throwable's toString. For example, the interactor's message-less
        // IllegalStateException shows just its class name.
        Toast.makeText(getContext(), "Error: " + e.toString(), Toast.LENGTH_SHORT).show();
    }

    private void findViews(View view) {
        txtViewsion = view.findViewById(R.id.txtVersionView);
        txtLangView = view.findViewById(R.id.lang_view);
        mContactView = view.findViewById(R.id.contact_view);
        mContactView.setOnClickListener(this);
        mLanguageView = view.findViewById(R.id.language_view);
        mLanguageView.setOnClickListener(this);
        txtLangView  .setText(
                Helper.getLanguage(mContext, savePrefer.getLanguage())
        );

        mSwitch = view.findViewById(R.id.noti_switch);
        // The switch starts from the stored "is_subscribe" flag, which is read through
        // getBooValueWithKeyDefaultTrue but written through setBooValueWithKey.
        boolean switchState = savePrefer.getBooValueWithKeyDefaultTrue("is_subscribe");
        // Set before the listener is attached, so restoring the saved state triggers no subscribe
        // or unsubscribe call.
        mSwitch.setChecked(switchState);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // CompoundButton ignores setChecked with its current state, so this does not
                // re-enter the listener.
                mSwitch.setChecked(isChecked);
                // The flag is saved before the topic change, so the next view restores this switch
                // state.
                savePrefer.setBooValueWithKey("is_subscribe", isChecked);
                if (isChecked) {
                    FirebaseMessaging.getInstance().subscribeToTopic("five_star_myanmar");
                } else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("five_star_myanmar");
                }
            }
        });


        // Inflated with no parent, so the root layout params of the sheet layout are not applied.
        // Both sheets are built once per view and reused by onClick.
        View viewSheetContact = getActivity().getLayoutInflater().inflate(R.layout.choose_contact_menu_layout, null);
        bottomSheetContactDialog = new BottomSheetDialog(getContext());
        bottomSheetContactDialog.setContentView(viewSheetContact);
        chooseContact1 = viewSheetContact.findViewById(R.id.menu_choose_contact1);
        chooseContact2 = viewSheetContact.findViewById(R.id.menu_choose_contact2);
        chooseContact1.setOnClickListener(this);
        chooseContact2.setOnClickListener(this);

        View viewSheet = getActivity().getLayoutInflater().inflate(R.layout.choose_language_menu_layout, null);
        bottomSheetLanguagetDialog = new BottomSheetDialog(getContext());
        bottomSheetLanguagetDialog.setContentView(viewSheet);
        chooseLanguage1 = viewSheet.findViewById(R.id.menu_choose_language_en);
        chooseLanguage2 = viewSheet.findViewById(R.id.menu_choose_language_my);
        chooseLanguage1.setOnClickListener(this);
        chooseLanguage2.setOnClickListener(this);

        // versionName is read from the installed package. If the lookup fails, the error is only
        // logged and the text keeps its layout value.
        try {
            PackageInfo pInfo = getContext().getPackageManager().
                    getPackageInfo(getContext().getPackageName(), 0);
            txtViewsion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showCall(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed. Uri.fromParts encodes the number into a tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        startActivity(intent);
    }
}
