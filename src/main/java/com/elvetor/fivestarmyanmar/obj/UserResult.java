/*
 * Gson binds the outer keys through SerializedName and the inner record keys through field names.
 * The chain getUser().getRecords().getId() gives the customer id that the redeem request sends.
 * setImg is the only mutator, so a new picture path can be saved back while every other value
 * stays as loaded.
 */
package com.elvetor.fivestarmyanmar.obj;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in customer: the body of /login and GET /customer/{id}, stored as is under
 * "profile_customer_key" and written back by GsonModelUtils.setUserResult, so every key read
 * later is mapped here.
 */
public class UserResult {

    /**
     * The status fields have no getters, but Gson still writes them out when the object is stored
     * back.
     */
    @SerializedName("status_code")
    private int statusCode;
    @SerializedName("status_txt")
    private String statusTxt;
    /**
     * The JSON key is "data" though the field is user; the annotation value, not the field name,
     * must match the response.
     */
    @SerializedName("data")
    private User user;

    public User getUser() {
        return user;
    }

    public static class User {

        @SerializedName("records")
        private Records records;

        public Records getRecords() {
            return records;
        }

        /**
         * Field names are the JSON keys.
         */
        public static class Records {

            /**
             * Sent as the customer id of redeem and points requests.
             */
            private String id;
            private String member_code;
            private String name;
            private String surname;
            private String email;
            private String birth_date;
            private String address;
            private String phone;
            /**
             * Changed through setImg, then persisted again with the rest of the profile.
             */
            private String img;

            public String getId() {
                return id;
            }

            public String getMember_code() {
                return member_code;
            }

            public String getName() {
                return name;
            }

            public String getSurname() {
                return surname;
            }

            public String getEmail() {
                return email;
            }

            public String getBirth_date() {
                return birth_date;
            }

            public String getAddress() {
                return address;
            }

            public String getPhone() {
                return phone;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }
        }
    }
}
