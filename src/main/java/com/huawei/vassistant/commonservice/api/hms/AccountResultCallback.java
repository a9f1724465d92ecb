package com.huawei.vassistant.commonservice.api.hms;

/**
 * AccountResultCallback
 *
 */
public interface AccountResultCallback {
    /**
     * 账号信息刷新回调
     * @param accountBean accountBean
     * @param isLogin isLogin
     * @param requestType requestType
     */
    void onAccountInfoRefresh(
            HmsAccountBean accountBean,
            boolean isLogin,
            AccountRequestType requestType
    );
}
