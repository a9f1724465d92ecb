// Stand-in for the maker's HMS video kit: result of WisePlayerFactory.initFactory.
package com.huawei.hms.videokit.player;

public interface InitFactoryCallback {
    void onFailure(int errorCode, String reason);

    void onSuccess(WisePlayerFactory factory);
}
