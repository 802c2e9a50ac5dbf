// Stand-in for the Facebook SDK's LoginManager: signs in the account that system properties facebook.id/first_name/last_name/email describe.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.HashSet;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    // Without a configured account the login counts as cancelled, as when the user closes Facebook's dialog.
    public void logIn(List<String> permissions, final FacebookCallback<LoginResult> callback) {
        String id = System.getProperty("facebook.id");
        final LoginResult result;
        if (id == null || id.isEmpty()) {
            result = null;
        } else {
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), id, new HashSet<>(permissions));
            AccessToken.setCurrentAccessToken(token);
            result = new LoginResult(token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
