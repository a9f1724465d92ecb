// Stand-in for the maker's HAG ability kit QueryDispatchInfoCallBack: the result callback for a package's device
// dispatch info. Only the failure path is used: the ability kit server is not on this device
// (KitServerRemoteManager reports -1).
package com.huawei.hag.abilitykit.dispatch.callback;

public class QueryDispatchInfoCallBack {
    public void onQueryFailed(int errorCode) {
    }
}
