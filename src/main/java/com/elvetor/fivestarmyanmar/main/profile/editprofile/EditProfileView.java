/*
 * Callbacks the presenter uses to drive the edit screen's progress, content and results.
 */
package com.elvetor.fivestarmyanmar.main.profile.editprofile;

import android.view.View;

public interface EditProfileView {
    void showProgress();
    void hideProgress();
    void setViewType(View view);
    void updateSuccess();
    void updateFailed(String msg);
}
