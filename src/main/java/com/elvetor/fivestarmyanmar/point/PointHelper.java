/*
 * Posts user activity events to the server's activity endpoint and reports each outcome through
 * SentActivityCallBack, and also checks whether a user profile is complete. Each send method
 * builds its URL from getApiUrl("/activity") plus a suffix, sends a form body with the user id and
 * type, and registers a listener on an API object. The listener parses the reply as JSON: a
 * status_code of "200" means success. Any other code is read as an ErrorRespond, whose Burmese or
 * English message is picked by the saved language. A reply that can't be parsed yields the default
 * connection message.
 */
package com.elvetor.fivestarmyanmar.point;

import android.content.Context;
import android.text.TextUtils;

import com.elvetor.fivestarmyanmar.R;
import com.elvetor.fivestarmyanmar.api.API;
import com.elvetor.fivestarmyanmar.obj.ErrorRespond;
import com.elvetor.fivestarmyanmar.obj.UserResult;
import com.elvetor.fivestarmyanmar.utility.SavePrefer;
import com.google.gson.Gson;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PointHelper {
    public static void sentActivity(final String topic, String userId, String userType, final Context context, final Gson gson, final SentActivityCallBack callback) {
        final SavePrefer savePrefer = new SavePrefer(context);
        // The topic is both the last path segment and a form field; for topic "login" the URL is
        // getApiUrl("/activity") + "/login".
        String url = savePrefer.getApiUrl("/activity")+"/"+topic;
        FormBody requestBody = new FormBody.Builder()
                .add("topic", topic)
                .add("user_id", userId)
                .add("user_type", userType)
                .build();
        API api = new API(context, url, requestBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // JSONObject.getString also turns a numeric 200 into "200"; a missing key
                    // throws JSONException and falls to the default message.
                    String status_code = json.getString("status_code");
                    if ("200".equals(status_code)) {
                        callback.onSuccess(topic);
                    } else {
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        // Only the language value "my" picks the Burmese message; any other value,
                        // null included, picks the English one.
                        if("my".equals(savePrefer.getLanguage())) {
                            callback.onFail(errorRespond.getData().getMsgError_mm(),topic);
                        }else{
                            callback.onFail(errorRespond.getData().getMsgError_en(),topic);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable replies still reach the caller, through onFail with a generic
                    // localized string.
                    callback.onFail(context.getString(R.string.txt_connection_default),topic);
                }
            }
        });
    }

    public static void sentRedeemActivity(String campaignId, String userId, String userType, final Context context, final Gson gson, final SentActivityCallBack callback) {
        final SavePrefer savePrefer = new SavePrefer(context);
        // The URL suffix is fixed; the campaign id goes only in the form body.
        String url = savePrefer.getApiUrl("/activity")+"/kaiyang.redeem";
        FormBody requestBody = new FormBody.Builder()
                .add("campaign_id", campaignId)
                .add("user_id", userId)
                .add("user_type", userType)
                .build();
        API api = new API(context, url, requestBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status_code = json.getString("status_code");
                    if ("200".equals(status_code)) {
                        // The topic given to the callback is the literal string "campaign_id", not
                        // the campaign id value.
                        callback.onSuccess("campaign_id");
                    } else {
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        if("my".equals(savePrefer.getLanguage())) {
                            callback.onFail(errorRespond.getData().getMsgError_mm(),"campaign_id");
                        }else{
                            callback.onFail(errorRespond.getData().getMsgError_en(), "campaign_id");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(context.getString(R.string.txt_connection_default), "campaign_id");
                }
            }
        });
    }

    public static void sentEditProfileActivty(String userId, String userType, String field, final Context context, final Gson gson, final SentActivityCallBack callback) {
        final SavePrefer savePrefer = new SavePrefer(context);
        // The edited field's name is sent as a form field; the URL suffix is fixed.
        String url = savePrefer.getApiUrl("/activity")+"/kaiyang.editprofile";
        FormBody requestBody = new FormBody.Builder()
                .add("field", field)
                .add("user_id", userId)
                .add("user_type", userType)
                .build();
        API api = new API(context, url, requestBody);
        api.setOnPostConnectAPIListener(new API.OnConnectAPI() {
            @Override
            public void onCallbackReturn(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String status_code = json.getString("status_code");
                    if ("200".equals(status_code)) {
                        // The callback gets the same fixed string as the URL suffix as its topic.
                        callback.onSuccess("kaiyang.editprofile");
                    } else {
                        ErrorRespond errorRespond = gson.fromJson(result, ErrorRespond.class);
                        if("my".equals(savePrefer.getLanguage())) {
                            callback.onFail(errorRespond.getData().getMsgError_mm(),"kaiyang.editprofile");
                        }else{
                            callback.onFail(errorRespond.getData().getMsgError_en(), "kaiyang.editprofile");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onFail(context.getString(R.string.txt_connection_default), "kaiyang.editprofile");
                }
            }
        });
    }

    /**
     * Returns true only when name, email, birth date, address and phone are all non-empty;
     * TextUtils.isEmpty treats null and "" as empty, so a record missing only its address gives
     * false.
     */
    public static Boolean checkAllFieldsIsComplete(UserResult userResult) {
        UserResult.User.Records record = userResult.getUser().getRecords();

        String name = record.getName();
        String email = record.getEmail();
        String birthday = record.getBirth_date();
        String address = record.getAddress();
        String phone = record.getPhone();

        return (!TextUtils.isEmpty(name) &&
                !TextUtils.isEmpty(email) &&
                !TextUtils.isEmpty(birthday) &&
                !TextUtils.isEmpty(address) &&
                !TextUtils.isEmpty(phone));

    }

   /**
    * The topic tells the caller which event finished: the topic argument, "campaign_id", or the
    * edit-profile suffix.
    */
   public interface SentActivityCallBack {
        void onSuccess(String topic);

        void onFail(String msg,String topic);
    }
}
