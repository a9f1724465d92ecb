/*
 * Registers the phone base message bus unit, flagged to run off the main thread, and injects two
 * VoiceRouter factories: one for the memory access path and one for the account local cache path.
 * Both factories are marked single and lazy and ignore their parameter list.
 */
package com.huawei.vassistant.base.router;

import com.huawei.vassistant.base.messagebus.BaseVaUnit;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.PhoneBaseUnit;
import com.huawei.vassistant.phonebase.memory.access.CloudDataAccess;
import com.huawei.vassistant.phonebase.storage.AccountLocalCacheImpl;

import java.util.List;

/**
 * 接口与实现类路由文件
 *
 */

public class RouterMappingPhoneBase {
    /**
     * registerBusUnit
     */
    public static void registerBusUnit() {
        BaseVaUnit tempUnit = new PhoneBaseUnit();
        tempUnit.setRunInMainThread(false);
        VaMessageBus.registerUnit(tempUnit);
    }

    public static void registerRoutes() {

        // The memory access path string is bound to CloudDataAccess; VoiceRouter.computeId derives
        // this entry's id from that string.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.memory.access.IMemoryInterface.Model", true, true) {
            @Override
            public CloudDataAccess create(List<?> listParam) {
                return new CloudDataAccess();
            }
        });
        // The account local cache service path is bound to AccountLocalCacheImpl, which is built
        // with no arguments.
        VoiceRouter.inject(new InjectPath("com.huawei.vassistant.service.api.memory.AccountLocalCacheService", true, true) {
            @Override
            public AccountLocalCacheImpl create(List<?> listParam) {
                return new AccountLocalCacheImpl();
            }
        });
    }

}
