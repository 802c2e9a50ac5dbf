package com.elvetor.fivestarmyanmar.main.promotion.model.shop_response;

/**
 * One shop of POST /shop/near. Field names are the JSON keys (note "have_campagin"); coordinates
 * are numeric strings.
 */
public class Records {

    private String id;
    private String outlet_name;
    private String phone;
    private String nrc;
    private String township;
    private String state;
    private String latitude;
    private String longitude;
    /**
     * True when the shop runs at least one promotion.
     */
    private boolean have_campagin;

    public String getId() {
        return id;
    }

    public String getOutlet_name() {
        return outlet_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getNrc() {
        return nrc;
    }

    public String getTownship() {
        return township;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public boolean getHave_campagin() {
        return have_campagin;
    }
}
