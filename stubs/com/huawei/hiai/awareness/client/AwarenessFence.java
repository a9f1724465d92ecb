// Stand-in for the maker's HiAI awareness (context sensing) SDK: a fence (a condition the service watches, e.g. a
// place) of a type with its arguments; parseFrom reads one back from an envelope (its args, and its
// state under "fence_state" when present).
package com.huawei.hiai.awareness.client;

import android.os.Bundle;

public class AwarenessFence {
    private static final String KEY_STATE = "fence_state";

    private final String type;
    private final Bundle args = new Bundle();
    private FenceState state;

    private AwarenessFence(String type) {
        this.type = type;
    }

    public static AwarenessFence create(String type) {
        return new AwarenessFence(type);
    }

    public static AwarenessFence parseFrom(AwarenessEnvelope envelope) {
        if (envelope == null) {
            return null;
        }
        AwarenessFence fence = new AwarenessFence(null);
        fence.args.putAll(envelope.getArgs());
        if (envelope.getArgs().containsKey(KEY_STATE)) {
            fence.state = new FenceState(envelope.getInt(KEY_STATE));
        }
        return fence;
    }

    public String getType() {
        return type;
    }

    public void putArg(String key, int value) {
        args.putInt(key, value);
    }

    public void putArg(String key, byte value) {
        args.putByte(key, value);
    }

    public void putArg(String key, long value) {
        args.putLong(key, value);
    }

    public void putArg(String key, boolean value) {
        args.putBoolean(key, value);
    }

    public void putArg(String key, String value) {
        args.putString(key, value);
    }

    public void putArg(String key, float value) {
        args.putFloat(key, value);
    }

    public void putArg(String key, double value) {
        args.putDouble(key, value);
    }

    public Bundle getArgs() {
        return args;
    }

    public FenceState getState() {
        return state;
    }
}
