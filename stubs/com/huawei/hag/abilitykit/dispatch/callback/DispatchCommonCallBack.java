// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.dispatch.callback.DispatchCommonCallBack:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.dispatch.callback;

public class DispatchCommonCallBack {
    public void onLoadFailed(int p0, String p1) {
    }
}
