/*
 * Lists request paths for the backend. Each relative path starts with "/", and
 * SavePrefer.getApiUrl joins the stored domain and the path with no separator, so a domain ending
 * in "/" would produce a double slash.
 */
package com.elvetor.fivestarmyanmar.utility;

public interface URLConfig {
    String GET_KEY_URL = "/apikey";
    String LOGIN_URL = "/login";
    String REGISTER_URL = "/register";
    String GET_MEMBER_CARD_URL = "/membercard";

    String POST_CHECK_CV_ID = "/checkcvid";
    String POST_GET_OTP = "/validation/get";
    String POST_VERIFY_OTP = "/validation/check";
    String POST_LOGIN_BY_PIN = "/loginbypin";
    String POST_UPDATE_URL = "/customer";
    String POST_REQUEST_FORGOT_PASSWORD_URL = "/forgot";
    String POST_SET_FORGOT_PASSWORD_URL = "/setforgot";
    String POST_FORGOT_PIN_URL = "/resetpin";
    String POST_CHANGE_PASSWORD_URL = "/changepass";

    /**
     * Already an absolute URL, so passing it through getApiUrl would put the domain in front of
     * it.
     */
    String GET_STATE_TOWNSHIP = "https://state-data.example/state.json";

    String POST_REDEEM_CODE = "/redeem/postRedeemPromotion";
    String POST_ACTIVITY = "/activity";

    String GET_CUSTOMER_SHOP_URL = "/customer/shopbycvid";
    String POST_CREATE_CUSTOMER_SHOP = "/customer/shop";
    String POST_GET_USERID = "/shop/exist";
    String POST_SHOP_NEAR_ME = "/shop/near";

    String GET_PRODUCT_URL = "/product";
    String GET_CAMPAIGN_URL = "/campaign";
    String GET_CUSTOMER_POINT = "/customer/point";
    String GET_BANNER_URL = "/banner";
    /**
     * Same path as GET_CAMPAIGN_URL, so both constants reach one endpoint.
     */
    String GET_CAMPAIGN_DETAIL_URL = "/campaign";
    String GET_COLLECTION = "/group";
    String GET_REDEEM_CODE = "/redeem";
    String GET_SEND_EMAIL = "/report/cvid";
    String GET_EXPORT_REPORT_MONTH = "/report/getdate";
    String GET_BUSINESS_CAMPAING_REPORT = "/redeem/cvid";
    String GET_HISTORY_URL = "/redeem/history";
    String GET_SUMMARY_REDEEM_URL = "/redeem/sum";
    String GET_LUCKY_DRAW_URL = "/luckydraw/list";

}
