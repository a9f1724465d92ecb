// Stand-in for the maker's HiAI awareness (context sensing) SDK: whether a request succeeded, with its code.
package com.huawei.hiai.awareness.client;

public class AwarenessResult {
    private final int code;

    public AwarenessResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return code == 0;
    }
}
