/*
 * Pairs a package name with a signature string; the constructor sets both and nothing but the
 * getters reads them.
 */
package com.huawei.fastapp.messagechannel.channel.appinfo;

/**
 * hap application
 *
 */
public class HapApplication {
    private String mPkgName;

    private String mSignature;

    /**
     * Values are stored as given, with no null or empty checks.
     */
    public HapApplication(String pkgName, String pkgSign) {
        this.mPkgName = pkgName;
        this.mSignature = pkgSign;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public String getSignature() {
        return mSignature;
    }
}
