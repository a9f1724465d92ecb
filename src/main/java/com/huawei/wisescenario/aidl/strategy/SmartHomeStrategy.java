/*
 * Implements the Strategy for the lite notification service. Each state intent is handed to the
 * shared AsyncTask thread pool. There, the scenario card id it carries is resolved to a title and
 * written back into the intent before the service posts it. Titles come from a process-wide cache
 * first and from LiteFragmentHelper otherwise. Notifications are cleared through the service after
 * a fixed five seconds, and the locale comes from HiScenario.
 */
package com.huawei.wisescenario.aidl.strategy;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.huawei.hiscenario.HiScenario;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.wisescenario.aidl.OnGoingNotifyService;
import com.huawei.hiscenario.aidl.network.LiteFragmentHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SmartHomeStrategy implements Strategy {

    public static final String KEY_SCENARIO_ID = "scenarioCardId";

    public static final String KEY_SCENARIO_NAME = "scenarioCardName";

    /**
     * Static and synchronized because all instances share it and pool threads write to it. Only
     * non-empty titles are stored, so an id that never resolves is looked up again on every notify
     * and is posted as "unknown".
     */
    public static Map<String, String> mScenarioIdAndTitle = Collections.synchronizedMap(new HashMap<>());

    public final OnGoingNotifyService onGoingNotifyService;

    public SmartHomeStrategy(OnGoingNotifyService onGoingNotifyService) {
        this.onGoingNotifyService = onGoingNotifyService;
    }

    @Override
    public void onStateNotify(SafeIntent intent) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> attachTitleAndNotify(intent));
    }

    @Override
    public String getTargetServiceClass() {
        return "com.huawei.wisescenario.aidl.OnGoingNotifyServiceLite";
    }

    @Override
    public void delayedClearNotification(NotificationCompat.Builder builder, String notificationId) {
        onGoingNotifyService.delayedClearMessage(notificationId, 5000L);
    }

    @Override
    public Locale getLocale() {
        return HiScenario.INSTANCE.getLocale();
    }

    private void attachTitleAndNotify(SafeIntent intent) {
        String scenarioCardId = intent.getStringExtra(KEY_SCENARIO_ID);
        if (TextUtils.isEmpty(scenarioCardId)) {
            return;
        }
        String scenarioTitle = mScenarioIdAndTitle.get(scenarioCardId);
        if (TextUtils.isEmpty(scenarioTitle)) {
            scenarioTitle = LiteFragmentHelper.getScenarioTitle(scenarioCardId);
        }
        if (TextUtils.isEmpty(scenarioTitle)) {
            scenarioTitle = "unknown";
        } else {
            mScenarioIdAndTitle.put(scenarioCardId, scenarioTitle);
        }
        intent.putExtra(KEY_SCENARIO_NAME, scenarioTitle);
        onGoingNotifyService.notifyLiteState(intent);
    }
}
