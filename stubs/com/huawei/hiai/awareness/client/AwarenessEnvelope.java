// Stand-in for the maker's HiAI awareness (context sensing) SDK: a message the awareness service sends, a Bundle of
// values read by key.
package com.huawei.hiai.awareness.client;

import android.os.Bundle;

public class AwarenessEnvelope {
    private final Bundle args;

    public AwarenessEnvelope(Bundle args) {
        this.args = args == null ? new Bundle() : args;
    }

    public Bundle getArgs() {
        return args;
    }

    public int getInt(String key) {
        return args.getInt(key);
    }

    public Object getObject(String key) {
        return args.get(key);
    }
}
