// Stand-in for the maker's HiAI awareness SDK class com.huawei.hiai.awareness.service.RequestResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.awareness.service;

public class RequestResult {
    public boolean getResultType() {
        return false;
    }

    public <R> R getContent() {
        return null;
    }

    public <R> R getTime() {
        return null;
    }
}
