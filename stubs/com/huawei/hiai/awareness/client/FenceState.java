// Stand-in for the maker's HiAI awareness (context sensing) SDK: the state of a fence (1 = active).
package com.huawei.hiai.awareness.client;

public class FenceState {
    private final int currentState;

    public FenceState(int currentState) {
        this.currentState = currentState;
    }

    public int getCurrentState() {
        return currentState;
    }
}
