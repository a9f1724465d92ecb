// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.dispatch.callback.DispatchCallBack:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.dispatch.callback;

public class DispatchCallBack<T> {
    public void onLoadFailed(int p0, String p1) {
    }

    public void onLoadSucceed(int p0, java.util.List<T> p1) {
    }
}
