/*
 * Holds one campaign's details as read from JSON by Gson, nested under the campaign_detail key of
 * a reward code record. Each field is bound to the JSON key named in its SerializedName
 * annotation, and the getters and setters only read and write the fields, with no conversion or
 * checks.
 */
package com.elvetor.fivestarmyanmar.obj.rewardcode;

import com.google.gson.annotations.SerializedName;

/**
 * Every value is kept as a String, including counts, limits, price and dates, so callers that
 * compare or add them must parse them first and must handle null when a key is absent from the
 * JSON.
 */
public class CampaignDetailEntity {
    /**
     * Gson matches fields by the annotation string, not the Java field name, so a field can be
     * renamed freely, but changing a key string stops that field from being filled.
     */
    @SerializedName("id")
    private String id;
    /**
     * Name, detail and image each come as a pair of keys with en and mm suffixes; nothing in this
     * class chooses between a pair, so the caller must pick one.
     */
    @SerializedName("name_en")
    private String nameEn;
    @SerializedName("name_mm")
    private String nameMm;
    @SerializedName("detail_en")
    private String detailEn;
    @SerializedName("detail_mm")
    private String detailMm;
    /**
     * countdown_time, start_date and end_date arrive as raw strings and no format is applied here,
     * so any date parsing belongs to the caller.
     */
    @SerializedName("countdown_time")
    private String countdownTime;
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    /**
     * The limit and count fields are strings; a missing key leaves them null, and an empty string
     * would make a plain Integer.parseInt throw.
     */
    @SerializedName("limit_per_person")
    private String limitPerPerson;
    @SerializedName("redeem_count")
    private String redeemCount;
    @SerializedName("redeem_count_type")
    private String redeemCountType;
    @SerializedName("total_redeem_limit")
    private String totalRedeemLimit;
    @SerializedName("image_en")
    private String imageEn;
    @SerializedName("image_mm")
    private String imageMm;
    @SerializedName("price")
    private String price;
    @SerializedName("status")
    private String status;
    @SerializedName("new_register")
    private String newRegister;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("created_at")
    private String createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameMm() {
        return nameMm;
    }

    public void setNameMm(String nameMm) {
        this.nameMm = nameMm;
    }

    public String getDetailEn() {
        return detailEn;
    }

    public void setDetailEn(String detailEn) {
        this.detailEn = detailEn;
    }

    public String getDetailMm() {
        return detailMm;
    }

    public void setDetailMm(String detailMm) {
        this.detailMm = detailMm;
    }

    public String getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(String countdownTime) {
        this.countdownTime = countdownTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getLimitPerPerson() {
        return limitPerPerson;
    }

    public void setLimitPerPerson(String limitPerPerson) {
        this.limitPerPerson = limitPerPerson;
    }

    public String getRedeemCount() {
        return redeemCount;
    }

    public void setRedeemCount(String redeemCount) {
        this.redeemCount = redeemCount;
    }

    public String getRedeemCountType() {
        return redeemCountType;
    }

    public void setRedeemCountType(String redeemCountType) {
        this.redeemCountType = redeemCountType;
    }

    public String getTotalRedeemLimit() {
        return totalRedeemLimit;
    }

    public void setTotalRedeemLimit(String totalRedeemLimit) {
        this.totalRedeemLimit = totalRedeemLimit;
    }

    public String getImageEn() {
        return imageEn;
    }

    public void setImageEn(String imageEn) {
        this.imageEn = imageEn;
    }

    public String getImageMm() {
        return imageMm;
    }

    public void setImageMm(String imageMm) {
        this.imageMm = imageMm;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNewRegister() {
        return newRegister;
    }

    public void setNewRegister(String newRegister) {
        this.newRegister = newRegister;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
