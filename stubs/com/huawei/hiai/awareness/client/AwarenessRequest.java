// Stand-in for the maker's HiAI awareness (context sensing) SDK: one request to the awareness service (register a
// fence, run a query, or take a snapshot), with the receiver of its envelopes and its result listeners.
package com.huawei.hiai.awareness.client;

import java.util.ArrayList;
import java.util.List;

public class AwarenessRequest {
    private final Object target;
    private final OnEnvelopeReceiver receiver;
    private final List<OnResultListener> resultListeners = new ArrayList<>();

    private AwarenessRequest(Object target, OnEnvelopeReceiver receiver) {
        this.target = target;
        this.receiver = receiver;
    }

    public static AwarenessRequest registerFence(AwarenessFence fence, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest(fence, receiver);
    }

    public static AwarenessRequest buildQuery(String capability, QueryObject query, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest(query, receiver);
    }

    public static AwarenessRequest getSnapshot(AwarenessSnapshot snapshot, OnEnvelopeReceiver receiver) {
        return new AwarenessRequest(snapshot, receiver);
    }

    public AwarenessRequest addOnResultListener(OnResultListener listener) {
        if (listener != null) {
            resultListeners.add(listener);
        }
        return this;
    }

    public Object getTarget() {
        return target;
    }

    public OnEnvelopeReceiver getReceiver() {
        return receiver;
    }

    public List<OnResultListener> getResultListeners() {
        return resultListeners;
    }
}
