// Stand-in for the maker's RView SDK class com.huawei.rview.RView:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.rview;

public class RView {
    public RView() {
    }

    public RView(android.content.Context p0, org.json.JSONObject p1) {
    }

    public <R> R getRvPath() {
        return null;
    }

    public void setHolderCallback(Object p0) {
    }

    public <R> R getOperation() {
        return null;
    }

    public <R> R getViewType() {
        return null;
    }

    public static void pack(android.os.Bundle p0, com.huawei.rview.RView[] p1) {
    }

    public <R> R getBindId() {
        return null;
    }

    public <R> R getRemotePackage() {
        return null;
    }
}
