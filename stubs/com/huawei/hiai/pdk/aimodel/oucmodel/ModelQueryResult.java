// Stand-in for the maker's HiAI engine/plugin SDK class com.huawei.hiai.pdk.aimodel.oucmodel.ModelQueryResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.pdk.aimodel.oucmodel;

public class ModelQueryResult {
    public <R> R getVersion() {
        return null;
    }

    public <R> R getResId() {
        return null;
    }

    public void getModelPath() {
    }

    public <R> R getUriList() {
        return null;
    }
}
