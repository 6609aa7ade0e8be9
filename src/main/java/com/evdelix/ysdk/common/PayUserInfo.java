/*
 * Holds the user fields for a payment and turns them into JSON with Gson in toString.
 */
package com.evdelix.ysdk.common;

import com.google.gson.Gson;

/**
 * The signed-in user that payments are made for; sent to the pay page as JSON.
 */
public class PayUserInfo {
    private String access_token;
    private String union_user_id;
    private String union_app_id;
    private String union_channel;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUnion_user_id() {
        return union_user_id;
    }

    public void setUnion_user_id(String union_user_id) {
        this.union_user_id = union_user_id;
    }

    public String getUnion_app_id() {
        return union_app_id;
    }

    public void setUnion_app_id(String union_app_id) {
        this.union_app_id = union_app_id;
    }

    public void setUnion_channel(String union_channel) {
        this.union_channel = union_channel;
    }

    @Override
    public String toString() {
        // Gson writes each field under its own name and by default leaves out nulls, so the output
        // has no union_channel key before setUnion_channel is called.
        return new Gson().toJson(this);
    }
}
