// Stand-in for the maker's HiAI awareness (context sensing) SDK: a one-off read of a sensed value (by data type) with arguments.
package com.huawei.hiai.awareness.client;

import android.os.Bundle;

public class AwarenessSnapshot {
    private final int type;
    private final Bundle args = new Bundle();

    private AwarenessSnapshot(int type) {
        this.type = type;
    }

    public static AwarenessSnapshot create(int type) {
        return new AwarenessSnapshot(type);
    }

    public AwarenessSnapshot putArg(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public int getType() {
        return type;
    }

    public Bundle getArgs() {
        return args;
    }
}
