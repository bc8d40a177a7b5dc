package com.galtetec.loginsdk.bean;

/**
 * The signed-in user as the login flows hand it on, turned into JSON through its getters.
 */
public class FirbaseUserInfo {
    private String email;
    private String phone;
    private String uid;
    private String displayName;
    private String type;

    public FirbaseUserInfo(String email, String phone, String uid, String displayName, String type) {
        this.email = email;
        this.phone = phone;
        this.uid = uid;
        this.displayName = displayName;
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }
}
