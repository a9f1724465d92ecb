/*
 * Constructing this executor obtains the clock service through the router and calls its init, so
 * the service is initialised once for each executor that is created.
 */
package com.huawei.vassistant.newactions.alarm;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.newactions.BaseActionExecutor;

public class ClockExecutor implements BaseActionExecutor {
    public ClockExecutor() {
        VoiceRouter.createService(ClockService.class).init();
    }
}
