package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.adapter.businessadapter.AuthHuaweiIdConversion;
import java.util.Optional;

/**
 * 华为帐号鉴权信息异步请求回调
 */
public interface HmsListener {
    void onSuccess(Optional<AuthHuaweiIdConversion> conversion);

    void onFail();
}
