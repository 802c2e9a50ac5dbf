// Stand-in for the Facebook SDK's GraphRequest: answers the "me" request from the locally configured account (system properties facebook.*).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = answerMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // On failure this stub's response holds only a null object and has no
                    // getError, unlike the SDK's GraphResponse.
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }

    // The profile of the token's user, cut to the requested fields; null (an error) for a token that is not the signed-in one.
    private JSONObject answerMe() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // This stub makes no network call: a token that is not the current one, or whose user is
        // not facebook.id, gives null at once.
        if (accessToken == null || current == null || !accessToken.getToken().equals(current.getToken())
                || !accessToken.getUserId().equals(System.getProperty("facebook.id"))) {
            return null;
        }
        try {
            String id = accessToken.getUserId();
            String first = System.getProperty("facebook.first_name", "");
            String last = System.getProperty("facebook.last_name", "");
            JSONObject all = new JSONObject()
                    .put("id", id)
                    .put("name", (first + " " + last).trim())
                    .put("first_name", first)
                    .put("last_name", last)
                    .put("picture", new JSONObject().put("data", new JSONObject()
                            .put("url", "https://graph.facebook.com/" + id + "/picture")
                            .put("is_silhouette", false)));
            String email = System.getProperty("facebook.email");
            if (email != null && !email.isEmpty() && accessToken.getPermissions().contains("email")) {
                all.put("email", email);
            }
            JSONObject answer = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String name = field.trim();
                if (all.has(name)) {
                    answer.put(name, all.get(name));
                }
            }
            return answer;
        } catch (JSONException e) {
            Log.w("GraphRequest", e);
            return null;
        }
    }
}
