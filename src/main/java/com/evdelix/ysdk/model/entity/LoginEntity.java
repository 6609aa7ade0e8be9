/*
 * A Parcelable holder for a login result: the authorize code, the union user account and a
 * new-user flag, so it can travel in Intents or Bundles. The Parcel constructor reads the fields
 * in the same order that writeToParcel writes them.
 */
package com.evdelix.ysdk.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginEntity implements Parcelable {

    private String authorize_code;
    private String union_user_account;
    private boolean is_new_user;

    public LoginEntity() {
    }

    /**
     * The read order must match writeToParcel exactly, because Parcel values are positional.
     */
    protected LoginEntity(Parcel in) {
        authorize_code = in.readString();
        union_user_account = in.readString();
        // A boolean travels as one byte: 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        is_new_user = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorize_code);
        dest.writeString(union_user_account);
        dest.writeByte((byte) (is_new_user ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LoginEntity> CREATOR = new Creator<LoginEntity>() {
        @Override
        public LoginEntity createFromParcel(Parcel in) {
            return new LoginEntity(in);
        }

        @Override
        public LoginEntity[] newArray(int size) {
            return new LoginEntity[size];
        }
    };

    public String getAuthorize_code() {
        return authorize_code;
    }

    public String getUnion_user_account() {
        return union_user_account;
    }

    public void setAuthorize_code(String authorize_code) {
        this.authorize_code = authorize_code;
    }

    public void setUnion_user_account(String union_user_account) {
        this.union_user_account = union_user_account;
    }

    public boolean is_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(boolean is_new_user) {
        this.is_new_user = is_new_user;
    }

    /**
     * The is_new_user flag is not included in this text.
     */
    @Override
    public String toString() {
        return "LoginEntity{" +
                "authorize_code='" + authorize_code + '\'' +
                ", union_user_account='" + union_user_account + '\'' +
                '}';
    }
}
