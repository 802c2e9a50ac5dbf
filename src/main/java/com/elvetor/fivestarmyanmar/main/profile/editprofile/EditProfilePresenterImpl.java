/*
 * Mediates between the edit screen and EditProfileInteractorImpl. It picks and inflates the
 * content layout for an edit type and shows progress before each network call. As the interactor's
 * OnFinishedListener, it hides the progress and forwards either success or the error message.
 * onDestroy nulls the view reference and every call into the view checks it first, so results that
 * arrive after the screen is gone are dropped.
 */
package com.elvetor.fivestarmyanmar.main.profile.editprofile;

import android.content.Context;
import android.view.LayoutInflater;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

class EditProfilePresenterImpl implements EditProfilePresenter, EditProfileInteractor.OnFinishedListener {

    private EditProfileView editProfileView;
    private EditProfileInteractor editProfileInteractor;
    private Context mContext;
    private SavePrefer savePrefer;
    private Gson gson;
    private LayoutInflater inflater;

    EditProfilePresenterImpl(EditProfileView editProfileView, Context mContext) {
        this.editProfileView = editProfileView;
        this.mContext = mContext;
        this.editProfileView = editProfileView;
        editProfileInteractor = new EditProfileInteractorImpl();
        savePrefer = new SavePrefer(mContext);
        gson = new Gson();
        // The inflater comes from the context passed in, which is the activity itself.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void setView(String editType) {
        if (editProfileView != null) {
            int layoutId;
            // These strings and the phone default must match the activity's findView, which looks
            // up field ids inside the layout chosen here.
            switch (editType) {
                case "edit_type_name":
                    layoutId = R.layout.content_edit_name;
                    break;
                case "edit_type_surname":
                    layoutId = R.layout.content_edit_surname;
                    break;
                case "edit_type_email":
                    layoutId = R.layout.content_verify_email;
                    break;
                case "edit_type_password":
                    layoutId = R.layout.content_edit_password;
                    break;
                case "edit_type_date":
                    layoutId = R.layout.content_edit_date;
                    break;
                case "edit_type_address":
                    layoutId = R.layout.content_edit_address;
                    break;
                default:
                    layoutId = R.layout.content_edit_phone;
                    break;
            }
            // Inflated without a parent; the view attaches the result to its own container in
            // setViewType.
            editProfileView.setViewType(inflater.inflate(layoutId, null));
        }
    }

    @Override
    public void onDestroy() {
        editProfileView = null;
    }


    @Override
    public void updateData(String editType, String updateType, String value) {
        // Progress is shown only while a view is attached, but the network call goes ahead either
        // way.
        if (editProfileView != null) {
            editProfileView.showProgress();
        }
        // The server field key (updateType, for example "name") travels as the interactor's last
        // parameter, which it uses as the form key.
        editProfileInteractor.onUpdateData(mContext, this, gson, savePrefer, editType, value, updateType);
    }

    @Override
    public void updatePasswordData(String old, String newP) {
        if (editProfileView != null) {
            editProfileView.showProgress();
        }
        editProfileInteractor.onUpdatePassword(mContext, this, gson, savePrefer, old, newP);
    }

    @Override
    public void onSuccess() {
        if (editProfileView != null) {
            editProfileView.hideProgress();
            editProfileView.updateSuccess();
        }
    }

    @Override
    public void onFailed(String msg) {
        if (editProfileView != null) {
            editProfileView.hideProgress();
            editProfileView.updateFailed(msg);
        }
    }
}
