// Stand-in for the maker's HAG ability kit DispatchCommonCallBack: the result callback for recommended card
// views. Only the failure path is used: the ability kit server is not on this device (KitServerRemoteManager
// reports -1).
package com.huawei.hag.abilitykit.dispatch.callback;

public class DispatchCommonCallBack {
    public void onLoadFailed(int errorCode, String errorMsg) {
    }
}
