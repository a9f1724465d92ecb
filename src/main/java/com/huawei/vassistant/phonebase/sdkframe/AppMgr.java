package com.huawei.vassistant.phonebase.sdkframe;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.location.LocationService;
import com.huawei.vassistant.commonservice.api.location.MixLocationService;

/**
 * app manager: 应用共享的状态服务
 */
public class AppMgr {
    private AppMgr() {
    }

    /**
     * state
     */
    public static class State {
        /**
         * 定位服务: 高德定位优先, 取不到时用系统定位. Created on first use of State and shared by
         * every caller; the other names are the names callers use for the same service.
         */
        public static final LocationService LOCATION = VoiceRouter.createService(MixLocationService.class);

        public static final LocationService INSTANCE = LOCATION;

        public static final LocationService instance = LOCATION;

        public static final LocationService location = LOCATION;

        public static final LocationService locationService = LOCATION;
    }
}
