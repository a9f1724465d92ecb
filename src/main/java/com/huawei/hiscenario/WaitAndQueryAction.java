package com.huawei.hiscenario;

import android.text.TextUtils;

import com.huawei.hiscenario.briefing.VoiceBriefingDetailActivity;
import com.huawei.hiscenario.common.jdk8.Consumer;
import com.huawei.hiscenario.common.safehandler.SafeHandlerEx;
import com.huawei.hiscenario.network.service.NetworkService;
import com.huawei.hiscenario.service.init.utils.InitUtil;

/**
 * Waits until the cloud is signed in, then queries the alarm's briefing scene. When the wait runs
 * out the page shows -2 (not signed in) or -1 (cloud not reached); without an alarm there is
 * nothing to query and the page is loaded.
 */
public class WaitAndQueryAction implements Consumer<SafeHandlerEx> {
    private static final int READY_CLOUD = 3;

    private static final int MAX_TIMES = 10;

    private static final long INTERVAL_MS = 500L;

    private final VoiceBriefingDetailActivity activity;

    public WaitAndQueryAction(VoiceBriefingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(SafeHandlerEx handler) {
        if (TextUtils.isEmpty(activity.alarmId)) {
            activity.loadState = 1;
            handler.post(activity::refreshStateView);
            return;
        }
        handler.post(activity::refreshStateView);
        InitUtil.waitTillOK(READY_CLOUD, MAX_TIMES, INTERVAL_MS, () -> {
            activity.loadState = InitUtil.checkIfAccountLogin(activity) ? -1 : -2;
            handler.post(activity::refreshStateView);
        }, () -> NetworkService.proxy().querySceneDetailByDevIdAndType(activity.alarmId, "alarmClock")
            .enqueue(new SceneDetailQueryCallback(activity)));
    }
}
