/*
 * Holds a vendor, user name and password. Only the constructor sets them, since the class has
 * getters but no setters.
 */
package com.huawei.sdkhiai.translate.service.auth;

public class AccessToken {
    private String mVendor;
    private String mUserName;
    private String mPassword;

    public AccessToken(String vendor, String userName, String password) {
        mVendor = vendor;
        mUserName = userName;
        mPassword = password;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getVendor() {
        return mVendor;
    }
}
