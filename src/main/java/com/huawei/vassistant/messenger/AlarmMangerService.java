/*
 * Handles the alarms that start this service ahead of a voice ring time: onStartCommand hands the
 * intent to a background executor and stops the service at once. processIntent ignores high-clock
 * intents, then waits for a PowerKit callback to read the user's sleep state. If the user is
 * awake, it applies for network use and schedules a weather fetch with event "2". If the user is
 * asleep, it schedules a high alarm clock and waits for a night-state callback, which does the
 * same with event "3". handleAlarmWakeup fetches weather when none is cached, reports the event
 * and gives back the network grant and the hold taken in scheduleWeatherFetch.
 */
package com.huawei.vassistant.messenger;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.SystemManagerUtil;

import java.util.UUID;

/**
 * alarm mangagement
 *
 */
public class AlarmMangerService extends SafeService {

    /**
     * onBind
     *
     * @param intent intent
     * @return IBinder
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * onStartCommand
     *
     * @param intent  intent
     * @param flags   flags
     * @param startId startId
     * @return int
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.info("AlarmMangerService", "onStartCommand");
        // The task captures the intent, and stopSelf is called without waiting for it;
        // START_NOT_STICKY means the system does not recreate the service after it is killed.
        AppExecutors.execute(() -> processIntent(intent), "AlarmMangerService");
        stopSelf();
        return START_NOT_STICKY;
    }

    private void processIntent(Intent intent) {
        String type = SecureIntentUtil.safeGetStringExtra(intent, "type", "");
        // Intents built by AlarmMangerUtil.registerHighAlarmClock carry this type, and they end
        // here with only a log line.
        if (TextUtils.equals(type, "alarmHighClock")) {
            VaLog.info("AlarmMangerService", "ALARM_CLOCK");
            return;
        }
        // Only intents that pass SecureIntentUtil.safeGetBooleanExtra go on to register the sleep
        // callback.
        if (!SecureIntentUtil.safeGetBooleanExtra(intent)) {
            VaLog.error("AlarmMangerService", "intent is not valid");
            return;
        }
        registerSleepCallback(intent);
    }

    /**
     * Both callers apply for network use first. This method cancels any pending high alarm, makes
     * sure a session id exists, and takes the hold. handleAlarmWakeup then runs 5000 ms later and
     * releases the network grant and the hold on each of its paths.
     */
    public final void scheduleWeatherFetch(String eventType, long clockTime) {
        AlarmMangerUtil.cancelHighAlarm();
        // A new random UUID is set only when no session id exists, so an existing one is kept.
        if (TextUtils.isEmpty(BusinessSession.getSessionId())) {
            BusinessSession.setSessionId(UUID.randomUUID().toString());
        }
        SystemManagerUtil.acquire("com.huawei.vassistant");
        AppExecutors.executeDelayed(() -> handleAlarmWakeup(clockTime, eventType),
            5000L, "AlarmMangerService");
    }

    public static void handleAlarmWakeup(long clockTime, String eventType) {
        VaLog.info("AlarmMangerService", "handleProcess");
        // While a ring tone is already playing, only the network grant and the wake hold are given back.
        if (NoWakeupUtil.isRingTonePlaying()) {
            VoiceRouter.createService(PowerKitService.class).unapplyForNetworkResourceUse("user-vassistant");
            SystemManagerUtil.release("com.huawei.vassistant");
            return;
        }
        // Weather is fetched only when none is cached for clockTime. The fetch passes 8000 and
        // 16000 along with the time, and its result is saved.
        if (TextUtils.isEmpty(WeatherRequestUtil.getCachedWeather(clockTime))) {
            WeatherRequestUtil.enterXiaoyiRingScene(true);
            WeatherRequestUtil.saveWeather(WeatherRequestUtil.fetchWeather(clockTime, 8000L, 16000L));
            Intent updateIntent = new Intent();
            updateIntent.putExtra("requestType", "");
            AppManager.SDK.updateSwitch(updateIntent);
            AppAdapter.getInstance().releaseVoiceKitDefault();
        }
        // The report below runs whether or not weather was fetched.
        ReportUtils.updateOfflineSwitch(true);
        // 实际走上报
        VoiceRingToneReport.reportRingToneEvent(eventType);
        // This is the same release as the early return above, here done after reporting.
        PowerKitService service = VoiceRouter.createService(PowerKitService.class);
        service.unapplyForNetworkResourceUse("user-vassistant");
        SystemManagerUtil.release("com.huawei.vassistant");
    }

    /**
     * The callback captures the service and the start intent, so handleSleepState sees the same
     * intent later.
     */
    public final void registerSleepCallback(Intent intent) {
        PowerKitService service = VoiceRouter.createService(PowerKitService.class);
        service.addSinkPowerKitCallback(() -> handleSleepState(service, intent));
    }

    public final void handleSleepState(PowerKitService service, Intent intent) {
        boolean isSleep = service.isUserSleeping();
        VaLog.info("AlarmMangerService", "PowerKitCallback isSleep:{}", isSleep);
        // If nextClockTime is missing, the current time is used.
        long clockTime = SecureIntentUtil.safeGetLongExtra(
            intent, "nextClockTime", System.currentTimeMillis());
        VaLog.debug("AlarmMangerService", "get weather from time:{}", clockTime);
        // Both custom reports under event 66193 carry "1" when the user is sleeping and "0"
        // otherwise.
        ReportUtils.reportCustom(
            66193, "regListenWakeupEvent", isSleep ? "1" : "0");
        ReportUtils.reportCustom(
            66193, "sleepState", isSleep ? "1" : "0");
        // When the user is awake, network use is requested with 179000, and the fetch is scheduled
        // at once as event "2".
        if (!isSleep) {
            service.applyForNetworkResourceUse(179000L, "user-vassistant");
            // 这个电话处在非睡眠状态，走非熄屏流程
            scheduleWeatherFetch("2", clockTime);
            return;
        }
        VaLog.info("AlarmMangerService", "registerSinkListener");
        // When the user is asleep, the fetch waits for the night-state listener. The high alarm is
        // also set 315000 to 600000 ms before clockTime; processIntent only logs when it fires.
        service.registerNightStateListener(() -> onNightStateChanged(service, clockTime));
        AlarmMangerUtil.scheduleHighAlarmClock(clockTime);
    }

    /**
     * This runs from the night-state listener and follows the awake branch, but reports event "3".
     */
    public final void onNightStateChanged(PowerKitService service, long clockTime) {
        service.applyForNetworkResourceUse(179000L, "user-vassistant");
        scheduleWeatherFetch("3", clockTime);
    }
}
