package com.huawei.vassistant.commonservice.api.hms;

import com.huawei.vassistant.commonservice.impl.hms.BaseRequestAccount;

/**
 * AccountResultInternalCallback
 *
 */
public interface AccountResultInternalCallback {
    /**
     * 账号信息刷新回调
     * @param accountBean accountBean
     * @param isLogin isLogin
     * @param requestType requestType
     * @param baseRequest baseRequest
     */
    void onAccountInfoRefresh(
            HmsAccountBean accountBean,
            boolean isLogin,
            AccountRequestType requestType,
            BaseRequestAccount baseRequest
    );

}
