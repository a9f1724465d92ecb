/*
 * Carries a fixed version, written as "major": 2 and "minor": 0. It has no accessors, so instances
 * built in code always keep these values.
 */
package com.huawei.sdkhiai.translate.cloud.request;

import com.google.gson.annotations.SerializedName;

public class RequestVersion {
    private static final long LONG_MAJOR = 2;
    private static final long LONG_MINOR = 0;
    @SerializedName("major")
    private long mMajor = LONG_MAJOR;
    @SerializedName("minor")
    private long mMinor = LONG_MINOR;
}
