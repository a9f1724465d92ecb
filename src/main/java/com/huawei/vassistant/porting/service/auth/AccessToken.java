/*
 * Holds a vendor, user name and password that are set once in the constructor and read back
 * through getters.
 */
package com.huawei.vassistant.porting.service.auth;

public class AccessToken {
    /**
     * The fields are public, so direct access and the getters return the same values.
     */
    public String mVendor;
    public String mUserName;
    public String mPassword;

    public AccessToken(String vendor, String userName, String password) {
        this.mVendor = vendor;
        this.mUserName = userName;
        this.mPassword = password;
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
