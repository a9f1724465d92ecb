/*
 * Started service that, once privacy is agreed, recomputes the next alarm through
 * AlarmMangerUtil.registerNextAlarm on a background executor and stops itself right away. The
 * offline report switch stays on during both that computation and the ring tone buffer flush, then
 * is turned off.
 */
package com.huawei.vassistant.messenger;

import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;

/**
 * Intent Service To Deal With Notification
 *
 */
public class AlarmNotificationService extends SafeService {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without privacy consent, no work is queued and the service just stops.
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaTrace.logDebug("AlarmNotificationService", "checkPrivacy fail");
            return stopService();
        }
        AppExecutors.execute(AlarmNotificationService::registerLowAlarm, "AlarmNotificationService");
        return stopService();
    }

    public static void registerLowAlarm() {
        // The switch is turned on before both report-producing steps and turned off only after the
        // buffer is flushed.
        ReportUtils.updateOfflineSwitch(true);
        AlarmMangerUtil.registerNextAlarm(true);
        VoiceRingToneReport.reportRingToneBuffer();
        ReportUtils.updateOfflineSwitch(false);
        VaTrace.logDebug("AlarmNotificationService", "registerLowAlarmManger");
    }

    /**
     * The method returns START_NOT_STICKY so that onStartCommand can return its result directly on
     * both paths.
     */
    public final int stopService() {
        VaLog.info("AlarmNotificationService", "stopSelf");
        stopSelf();
        return START_NOT_STICKY;
    }
}
