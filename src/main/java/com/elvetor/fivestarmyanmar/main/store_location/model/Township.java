package com.elvetor.fivestarmyanmar.main.store_location.model;

/**
 * Gson model for one township of a state in the state list JSON. Its field names must match the
 * JSON keys because no SerializedName is used.
 */
public class Township {

    private String name_mm, name_en;
    /**
     * Coordinates are kept as strings and passed to moveCamera unchanged.
     */
    private String lng, lat;

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_mm() {
        return name_mm;
    }

    public void setName_mm(String name_mm) {
        this.name_mm = name_mm;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
