/*
 * Both queries return false at once in the offline process; otherwise each call initializes
 * CaasManager with the application context and then asks its singleton whether the service is
 * enabled or supported.
 */
package com.huawei.vassistant.phoneservice.impl.hicall;

import com.huawei.meetime.api.CaasManager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.commonservice.api.hicall.HiCallService;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.router.Router;

@Router(target = HiCallService.class)
public class HiCallServiceImpl implements HiCallService {
    @Override
    public boolean isHicallEnable() {
        if (IaUtils.isOfflineProcess()) {
            return false;
        }
        // Initialization runs on every call rather than once, so either query can be the first to
        // touch CaasManager.
        CaasManager.init(AppConfig.getAppContext());
        return CaasManager.getInstance().getCaasInterface().isCaasEnable();
    }

    @Override
    public boolean isSupportHicall() {
        if (IaUtils.isOfflineProcess()) {
            return false;
        }
        CaasManager.init(AppConfig.getAppContext());
        return CaasManager.getInstance().isSupportCaasService();
    }
}
