/*
 * Carries the protocol version, written by Gson as major 2 and minor 0 for each new instance.
 */
package com.huawei.vassistant.porting.cloud.request;

import com.google.gson.annotations.SerializedName;

public class RequestVersion {
    public static final long LONG_MAJOR = 2L;

    public static final long LONG_MINOR = 0L;

    /**
     * Static, so Gson leaves it out of the JSON.
     */
    public static final String TAG = "TranslationPorting_" + RequestVersion.class.getSimpleName();

    @SerializedName("major")
    public long mMajor = LONG_MAJOR;

    @SerializedName("minor")
    public long mMinor = LONG_MINOR;
}
