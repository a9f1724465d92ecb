/*
 * Serializable record of a music app's name, number and default-app flag, where only the flag can
 * be changed.
 */
package com.huawei.ziri.util;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * save profile MusicInfo
 */
public class ProfileMusicApp implements Serializable {
    private static final long serialVersionUID = 2781816270989403122L;

    //App Name
    @SerializedName("mName")
    private String mName = "";

    //App Number
    @SerializedName("mNumber")
    private int mNumber = 0;

    //whether IsSetDefaultApp
    @SerializedName("mIsSetDefaultApp")
    private boolean mIsSetDefaultApp;

    /**
     * Only this flag has a setter, so name and number keep their initial empty string and zero.
     */
    public void setDefaultAppSet(boolean defaultAppSet) {
        this.mIsSetDefaultApp = defaultAppSet;
    }
}
