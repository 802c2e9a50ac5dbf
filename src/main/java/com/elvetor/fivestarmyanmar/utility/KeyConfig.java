/*
 * Collects string constants used as keys and tag values across the app; being interface fields,
 * they are all implicitly public, static and final. SavePrefer reads LANGUAGE_MY_KEY here as a
 * language code and DYNAMIC_DOMAIN as a preference key.
 */
package com.elvetor.fivestarmyanmar.utility;

public interface KeyConfig {

    String API_KEY = "api_key";
    String ID_KEY = "id";

    String LANGUAGE_KEY = "lang";
    String LANGUAGE_EN_KEY = "en";
    /**
     * SavePrefer.setLanguage treats only this exact value as Myanmar and builds Locale("my", "MM")
     * from it; anything else, "en" included, is stored as English.
     */
    String LANGUAGE_MY_KEY = "my";

    String FCM_SUBSCRIBE_LOGIN = "five_star_myanmar";
    String IS_SUBSCRIBE_LOGIN = "is_subscribe";
    /**
     * Holds the same string as EMAIL further down, so both constants address one key; changing
     * only one of them would split that key in two.
     */
    String EMAIL_KEY = "email";
    String PASSWORD = "password";
    String EMAIL_ = "EMAIL";
    String USER_ID = "user_id";
    String FACEBOOK = "FACEBOOK";
    String FACEBOOK_ID = "fb_id";
    String FNAME = "fname";
    String FEMAIL = "femail";
    /**
     * Same string as URL_PROFILE, so both refer to one key.
     */
    String IMAGE_URL = "url";

    String LOGIN_NOEMAL_TYPE = "normal_type";
    String LOGIN_FACEBOOK_TYPE = "facebook_type";
    String LOGIN_FACEBOOK_REGISTED_TYPE = "facebook_registered_type";

    String CUSTOMER_ID = "customer_id";
    String CVID = "cvid";

    String ACTIVITY_REGISTER = "kaiyang.register";
    String ACTIVITY_LOGIN = "kaiyang.login";
    String ACTIVITY_LOGOUT = "kaiyang.logout";
    String ACTIVITY_EDIT_PROFILE = "kaiyang.editprofile";
    String ACTIVITY_SHARE = "kaiyang.share";
    String ACTIVITY_REDEEM = "kaiyang.redeem";

    String ADDRESS = "address";
    String PHONE_NUMBER = "phone";
    String BIRTH_DATE = "birth_date";
    String SURNAME = "surname";
    String NAME = "name";
    String URL_PROFILE = "url";
    String EMAIL = "email";

    String REF_CODE = "ref_code";

    String ACTION_FROM = "action_from";
    String FIELD = "field";

    String ACTION_FROM_PROFILE = "action_from_profile";
    String ACTION_FROM_REGISTER = "action_from_register";

    String EDIT_TYPE = "edit_type";

    String EDIT_TYPE_EMAIL = "edit_type_email";
    String EDIT_TYPE_NAME = "edit_type_name";
    String EDIT_TYPE_SURNAME = "edit_type_surname";
    String EDIT_TYPE_PASSWORD = "edit_type_password";
    String EDIT_TYPE_DATE = "edit_type_date";
    String EDIT_TYPE_ADDRESS = "edit_type_address";
    String EDIT_TYPE_IMAGE_URL = "edit_type_image_url";
    String EDIT_TYPE_PHONE = "edit_type_phone";

    /**
     * Zero-padded month numbers in calendar order, so index 0 is "01" and index 11 is "12"; an
     * index plus one is the month number.
     */
    String[] MONTHS = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    /**
     * action and promotion type
     */
    String ACTION_TYPE = "type";
    String ACTION_TYPE_PROMOTION = "promotion";
    String ACTION_TYPE_SETTING = "settings";
    String TOPIC = "topic";
    String PROMOTION_KEY = "promotion_key";

    String PROMOTION_TITLE_FIX_KEY = "promotion_title_fix_key";
    String PROFILE_CUSTOMER_KEY = "profile_customer_key";
    String PRODUCT_KEY = "product_key";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String CAMPAIGN_ID = "campaign_id";
    String VERIFICATION_CODE = "verification_code";
    String STATUS_KEY = "status";
    String OLD_PASS_KEY = "old_pass";
    String NEW_PASS_KEY = "new_pass";
    String FURL = "furl";
    String FID = "fid";

    String USER_TYPE = "user_type";
    String USER_TYPE_USER = "user";
    String RECOVER_CODE = "recover_code";
    String EXPIRE = "expire";
    String DISTANCE = "distance";

    /**
     * These three strings equal RemoteConfig's matching constants, but DYNAMIC_DOMAIN below does
     * not equal RemoteConfig.FIVE_STAR_DYNAMIC_DOMAIN.
     */
    String MAINTENANCE_ALERT_MASSAGE = "maintenance_alert_massage";
    String MAINTENANCE_IS_FORCE_KILL_APP = "maintenance_is_force_kill_app";
    String IS_SHOW_SKIP_BUTTON_OTP = "is_show_skip_button_otp";
    /**
     * SavePrefer.getApiUrl reads the value stored under this key and puts it in front of every
     * path it builds.
     */
    String DYNAMIC_DOMAIN = "dynamic_domain";

}
