/*
 * Operations the edit screen calls: build the content for an edit type, submit changes, and
 * detach.
 */
package com.elvetor.fivestarmyanmar.main.profile.editprofile;

public interface EditProfilePresenter {
    void setView(String editType);
    void onDestroy();
    void updateData(String editType, String updateType, String value);
    void updatePasswordData(String old,String newP);
}
