/*
 * Holds one state as Gson parses it from the state-list reply: its Burmese and English names, its
 * coordinates as strings, and its townships. No field carries @SerializedName, so each one maps to
 * the JSON key with its own name.
 */
package com.elvetor.fivestarmyanmar.main.store_location.model;

public class State {

    private String name_mm, name_en;
    private String lng, lat;
    /**
     * May be null when the reply has no townships; the activity checks for that before copying.
     */
    private Township[] township;

    public Township[] getTownship() {
        return township;
    }

    public void setTownship(Township[] township) {
        this.township = township;
    }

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

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }
}
