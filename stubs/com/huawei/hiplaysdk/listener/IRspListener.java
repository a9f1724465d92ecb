// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.listener.IRspListener:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.listener;

public class IRspListener<T> {
    public void onFailed(int p0) {
    }

    public void onSuccess(java.lang.Integer p0) {
    }

    public void onSuccess(java.util.List<String> p0) {
    }
}
