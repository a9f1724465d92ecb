// Stand-in for the maker's HAG ability kit QueryAbilityInfosCallBack: the result callback for abilities found
// for intents. Only the failure path is used: the ability kit server is not on this device
// (KitServerRemoteManager reports -1).
package com.huawei.hag.abilitykit.dispatch.callback;

public class QueryAbilityInfosCallBack {
    public void onFailed(int errorCode, String errorMsg) {
    }
}
