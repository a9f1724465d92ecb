/*
 * Extends the base start service so that each start command also launches vision detection on the
 * background executor and requests operation config, while still returning the base class's start
 * mode.
 */
package com.huawei.vassistant.startup;

import android.content.Intent;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.phonebase.util.OperationRequestUtil;

public class StartAssistantService extends BaseStartAssistantService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int result = super.onStartCommand(intent, flags, startId);
        // Queued after the base handling, so detection runs off the thread that called
        // onStartCommand.
        AppExecutors.execute(StartAssistantService::runVisionDetection, "visionTask");
        OperationRequestUtil.requestConfig();
        return result;
    }

    private static void runVisionDetection() {
        CvDetectManager.getInstance().detectImageIfNotProcessed();
    }
}
