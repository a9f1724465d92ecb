package com.huawei.hiscenario;

import com.huawei.hiscenario.detail.SceneDetailActivity;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.create.helper.AddECAHelper;
import com.huawei.wisescenario.bean.SystemCapabilityInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Result of the capability preload started by the detail page. AddECAHelper keeps the lists itself,
 * so only the outcome is logged.
 */
public class CapabilityInitCallback implements AddECAHelper.InitCapabilityInfosCallback {
    private final WeakReference<SceneDetailActivity> activityRef;

    public CapabilityInitCallback(SceneDetailActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onSuccess(List<SystemCapabilityInfo> actionBeans) {
        FastLogger.info("detail capability infos loaded, size {}, page alive {}",
            actionBeans == null ? 0 : actionBeans.size(), activityRef.get() != null);
    }

    @Override
    public void onFailed() {
        FastLogger.error("detail capability infos load failed");
    }
}
