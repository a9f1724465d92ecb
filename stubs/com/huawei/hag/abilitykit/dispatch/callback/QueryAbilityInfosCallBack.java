// Stand-in for the maker's HAG ability kit class com.huawei.hag.abilitykit.dispatch.callback.QueryAbilityInfosCallBack:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hag.abilitykit.dispatch.callback;

public class QueryAbilityInfosCallBack {
    public void onFailed(int p0, String p1) {
    }
}
