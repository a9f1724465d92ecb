// Stand-in for the maker's HAG ability kit DispatchCallBack: the result callback for card views asked by ability
// info or intent. The ability kit server is not on this device: KitServerRemoteManager reports onLoadFailed(-1).
package com.huawei.hag.abilitykit.dispatch.callback;

public class DispatchCallBack {
    public void onLoadFailed(int errorCode, String errorMsg) {
    }

    public void onLoadSucceed(int loadType, java.util.List<com.huawei.hag.abilitykit.ui.view.AbilityKitCardView> cardViews) {
    }
}
