/*
 * Builds a typed request whose arguments gather in an Android Bundle. create fixes the type
 * through the private constructor, and each putArg overload stores one value under a key and
 * returns this same instance, so calls chain, e.g. create(t).putArg("k", 1).putArg("s", "v").
 */
package com.huawei.vassistant.commonservice.bean.fence;

import android.os.Bundle;

/**
 * FenceRequest
 *
 */

public class FenceRequest {

    private String type;

    /**
     * Created with the request, so getArgs never returns null; putting a key again overwrites the
     * earlier value of any type.
     */
    private Bundle args = new Bundle();

    private FenceRequest(String type) {
        this.type = type;
    }

    public static FenceRequest create(String type) {
        return new FenceRequest(type);
    }

    public Bundle getArgs() {
        return args;
    }

    public String getType() {
        return type;
    }

    /**
     * Java picks the overload from the static argument type, so a literal 1 is stored as int and
     * 1L as long; reading it back needs the matching Bundle getter.
     */
    public FenceRequest putArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public FenceRequest putArg(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    public FenceRequest putArg(String key, byte value) {
        args.putByte(key, value);
        return this;
    }

    public FenceRequest putArg(String key, boolean value) {
        args.putBoolean(key, value);
        return this;
    }

    public FenceRequest putArg(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public FenceRequest putArg(String key, float value) {
        args.putFloat(key, value);
        return this;
    }

    public FenceRequest putArg(String key, double value) {
        args.putDouble(key, value);
        return this;
    }
}
