// Stand-in for the maker's HAG ability kit AddToFavoriteCallBack: the result callback for adding an ability to
// favourites. Only the failure path is used: the ability kit server is not on this device
// (KitServerRemoteManager reports -1).
package com.huawei.hag.abilitykit.dispatch.callback;

public class AddToFavoriteCallBack {
    public void onFailed(int errorCode, String errorMsg, Object data) {
    }
}
