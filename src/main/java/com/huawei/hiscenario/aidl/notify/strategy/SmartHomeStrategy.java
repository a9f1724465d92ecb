/*
 * Notification strategy for the lite ongoing-notify service. On a background task it resolves a
 * scenario id from the incoming intent to a title, using a process-wide cache before going to the
 * network. It writes that title back into the same intent and hands the intent to
 * OnGoingNotifyServiceImpl.notifyLiteState. Notifications built through this strategy time out
 * after five seconds.
 */
package com.huawei.hiscenario.aidl.notify.strategy;

import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.hiscenario.aidl.network.LiteFragmentHelper;
import com.huawei.hiscenario.aidl.notify.OnGoingNotifyServiceImpl;
import com.huawei.hiscenario.common.executor.AsyncTask;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SmartHomeStrategy implements Strategy {
    private static final String KEY_SCENARIO_ID = "scenarioCardId";
    private static final String KEY_SCENARIO_NAME = "scenarioCardName";
    /**
     * Static and synchronized, so one id-to-title cache is shared by every instance and by
     * concurrent background tasks. Entries are never removed.
     */
    private static Map<String, String> mScenarioIdAndTitle = Collections.synchronizedMap(new HashMap<>());
    private final OnGoingNotifyServiceImpl onGoingNotifyService;

    public SmartHomeStrategy(OnGoingNotifyServiceImpl onGoingNotifyService) {
        this.onGoingNotifyService = onGoingNotifyService;
    }

    /**
     * 异步查询场景标题（带缓存）并写入intent后通知
     *
     * @param action 广播action
     */
    @Override
    public void onStateNotify(SafeIntent action) {
        AsyncTask.execute(
                () -> {
                    // An intent without a scenario id is dropped silently, and no notification is
                    // sent for it.
                    String scenarioId = action.getStringExtra(KEY_SCENARIO_ID);
                    if (TextUtils.isEmpty(scenarioId)) {
                        return;
                    }
                    String title = mScenarioIdAndTitle.get(scenarioId);
                    if (TextUtils.isEmpty(title)) {
                        // Only a cache miss reaches the network. The lookup returns an empty
                        // string on any failure.
                        title = LiteFragmentHelper.getScenarioTitle(scenarioId);
                    }
                    if (TextUtils.isEmpty(title)) {
                        // The "unknown" fallback is not cached, so a later notification for the
                        // same id retries the network lookup.
                        title = "unknown";
                    } else {
                        mScenarioIdAndTitle.put(scenarioId, title);
                    }
                    // Mutates the caller's intent in place, then forwards that same object.
                    action.putExtra(KEY_SCENARIO_NAME, title);
                    onGoingNotifyService.notifyLiteState(action);
                });
    }

    @Override
    public void delayedClearNotification(
            NotificationCompat.Builder mBuilder, String deviceId, String deviceName) {
        // 5 * 1000L = 5000 ms, whatever the device id or name.
        mBuilder.setTimeoutAfter(5 * 1000L);
    }

    @Override
    public String getTargetServiceClass() {
        return "com.huawei.wisescenario.aidl.OnGoingNotifyServiceLite";
    }
}
