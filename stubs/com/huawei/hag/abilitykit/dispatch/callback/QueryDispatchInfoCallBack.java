// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.dispatch.callback.QueryDispatchInfoCallBack:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.dispatch.callback;

public class QueryDispatchInfoCallBack {
    public void onQueryFailed(int p0) {
    }
}
