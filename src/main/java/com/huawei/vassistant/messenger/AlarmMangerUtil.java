/*
 * Computes and registers exact alarms that start AlarmMangerService before the next voice ring
 * time. registerNextAlarm asks ClockService for that ring time. It cancels or skips when there is
 * no ring or weather is already cached. Otherwise getNextAlarmTime takes a random lead from
 * generateAwakeTime and generateRandomTime, which a system property can override, and
 * registerClockAlarm sets the alarm with request code 10001. A second high alarm uses request code
 * 10002 and a type extra. Shared preferences hold the last fence time and ring time that
 * cancelLastAlarm clears, and event 66212 receives the custom reports.
 */
package com.huawei.vassistant.messenger;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.clock.ClockService;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.TimeUtil;

import java.security.SecureRandom;
import java.util.Random;

/**
 * alarm mangagement
 *
 */
public class AlarmMangerUtil {
    /**
     * The intent rebuilds the action, target class and request code 10001 used by
     * registerClockAlarm; extras are not part of intent matching, so the nextClockTime extra need
     * not be repeated.
     */
    public static void cancelAlarm(AlarmManager manager) {
        Intent intent = new Intent("alarm_action_clock_code");
        intent.setClass(AppConfig.getAppContext(), AlarmMangerService.class);
        manager.cancel(PendingIntent.getService(AppConfig.getAppContext(),
            10001, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        VaLog.info("AlarmMangerUtil", "cancelAlarm");
    }

    /**
     * clockTime is the ring time handed to the service as an extra, while nextClockTime is the
     * trigger time. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent so the new extra is
     * delivered.
     */
    public static void registerClockAlarm(long clockTime, long nextClockTime, AlarmManager manager) {
        Intent intent = new Intent("alarm_action_clock_code");
        intent.setClass(AppConfig.getAppContext(), AlarmMangerService.class);
        // A ring time of 0 is replaced by now plus 86400000 ms, one day ahead.
        intent.putExtra("nextClockTime",
            clockTime == 0 ? System.currentTimeMillis() + 86400000L : clockTime);
        // The exact-while-idle variant still fires in Doze.
        manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextClockTime, PendingIntent.getService(AppConfig.getAppContext(),
            10001, intent, PendingIntent.FLAG_CANCEL_CURRENT));
        VaLog.debug("AlarmMangerUtil","setExactAndAllowWhileIdle");
    }

    /**
     * FLAG_NO_CREATE returns null when no matching PendingIntent (request code 10002, this class,
     * no action) exists, and then nothing is cancelled.
     */
    public static void cancelHighAlarmClock(AlarmManager manager) {
        Intent intent = new Intent();
        intent.setClass(AppConfig.getAppContext(), AlarmMangerService.class);
        intent.putExtra("type", "alarmHighClock");
        PendingIntent pendingIntent = PendingIntent.getService(AppConfig.getAppContext(),
            10002, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            manager.cancel(pendingIntent);
            VaLog.info("AlarmMangerUtil", "cancelHighAlarmClock");
        }
    }

    /**
     * The trigger is clockTime minus the fence. For example, a fence of 457500 ms before a
     * 07:00:00 ring gives 06:52:22.5. No alarm is set when that moment has already passed.
     */
    public static void registerHighAlarmClock(long clockTime, long highAlarmFenceTime, AlarmManager manager) {
        Intent intent = new Intent();
        intent.setClass(AppConfig.getAppContext(), AlarmMangerService.class);
        intent.putExtra("type", "alarmHighClock");
        PendingIntent pendingIntent = PendingIntent.getService(AppConfig.getAppContext(),
            10002, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long highClockTime = clockTime - highAlarmFenceTime;
        if (highClockTime > System.currentTimeMillis()) {
            // Type 0 is AlarmManager.RTC_WAKEUP. FLAG_UPDATE_CURRENT above keeps one PendingIntent
            // and only refreshes its extras.
            manager.setExactAndAllowWhileIdle(0, highClockTime, pendingIntent);
            VaLog.debug("AlarmMangerUtil", "registerHighAlarmClock: {}", highClockTime);
        } else {
            VaLog.info("AlarmMangerUtil", "no need to registerHighAlarmClock");
        }
    }

    /**
     * registerNextAlarm
     *
     * @param isFromRingSetting isFromRingSetting
     */
    public static void registerNextAlarm(boolean isFromRingSetting) {
        ClockService clockService = VoiceRouter.createService(ClockService.class);
        long nextRingTime = clockService.getNextVoiceRingTime();
        reportVoiceClockState(nextRingTime, isFromRingSetting);
        VaLog.debug("AlarmMangerUtil","query getNextVoiceRingTime: {}", nextRingTime);
        // The cache lookup happens before the -1 check, so it also runs when no ring is set.
        String weather = WeatherRequestUtil.getCachedWeather(nextRingTime);
        // -1 means no upcoming voice ring, so the stored times are cleared and any future alarm is
        // cancelled.
        if (nextRingTime == -1L) {
            // 如果原来有闹钟，取消闹钟
            cancelLastAlarm();
            reportCaState(0);
            return;
        }
        // When weather for that ring time is already cached, no alarm is kept and regCAState is
        // reported as "0".
        if (!TextUtils.isEmpty(weather)) {
            // 已经拿到该时间的天气，不需要维护闹钟，同时返回
            VaLog.info("AlarmMangerUtil", "no need to register Alarm, weather is valid at the next ring time");
            reportCaState(0);
            return;
        }
        long nextClockTime = getNextAlarmTime(nextRingTime, isFromRingSetting);
        // A 0 result means no lead was produced, for example because the ring time barely changed,
        // and nothing is registered.
        if (nextClockTime == 0) {
            return;
        }
        // The alarm is registered only when the system service really is an AlarmManager.
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE),
            AlarmManager.class)
            .ifPresent(manager -> registerClockAlarm(nextRingTime, nextClockTime, manager));
    }

    /**
     * cancelClockAlarm
     */
    public static void cancelClockAlarm() {
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE),
            AlarmManager.class)
            .ifPresent(AlarmMangerUtil::cancelAlarm);
    }

    /**
     * cancelHighAlarm
     */
    public static void cancelHighAlarm() {
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE),
            AlarmManager.class)
            .ifPresent(AlarmMangerUtil::cancelHighAlarmClock);
    }

    /**
     * getAlarmFenceTime
     * @return long
     */
    public static long getAlarmFenceTime() {
        // This is the trigger time saved by getNextAlarmTime; 0 means none is stored.
        return AppManager.BaseStorage.appSharePrefsKv.getLong("alarmFenceTimeKey", 0L);
    }

    public static void saveAlarmFenceTime(long alarmFenceTime) {
        AppManager.BaseStorage.appSharePrefsKv.set("alarmFenceTimeKey", alarmFenceTime);
    }

    /**
     * getNextClockTime
     * @return long
     */
    public static long getNextClockTime() {
        // Despite the key name, this holds the ring time last saved by generateAwakeTime, not an
        // alarm trigger time.
        return AppManager.BaseStorage.appSharePrefsKv.getLong("nextClockTime", 0L);
    }

    public static void saveNextClockTime(long nextClockTime) {
        AppManager.BaseStorage.appSharePrefsKv.set("nextClockTime", nextClockTime);
    }

    /**
     * cancelLastAlarm
     */
    public static void cancelLastAlarm() {
        // Both stored values are cleared first. The alarm is cancelled only if the old trigger
        // time is non-zero and still in the future.
        long oldNextAlarmTime = getAlarmFenceTime();
        saveAlarmFenceTime(0);
        saveNextClockTime(0);
        // 若之前已有闹钟，则取消闹钟
        if (oldNextAlarmTime != 0 && oldNextAlarmTime > System.currentTimeMillis()) {
            VaLog.info("AlarmMangerUtil","cancel last alarm time");
            cancelClockAlarm();
        }
    }

    /**
     * getNextAlarmTime
     *
     * @param nextRingTime nextRingTime
     * @param isFromRingSetting isFromRingSetting
     * @return long
     */
    public static long getNextAlarmTime(long nextRingTime, boolean isFromRingSetting) {
        // generateAwakeTime returns 0 when no lead applies, and that result is reported before the
        // checks below.
        long nextClockTime = generateAwakeTime(nextRingTime, isFromRingSetting);
        reportCaState(nextClockTime);
        if (nextClockTime <= 0) {
            VaLog.info("AlarmMangerUtil","generate AwakeTime nextClockTime <= 0");
            return 0L;
        }
        // A non-zero propAmTimeFence property replaces the random lead. For example, 600000 gives
        // a trigger ten minutes before the ring, and this value is not re-reported.
        long propAmTimeFence = SystemPropertiesEx.getLong("propAmTimeFence", 0L);
        VaLog.debug("AlarmMangerUtil","propAmTimeFence:{}", propAmTimeFence);
        if (propAmTimeFence != 0) {
            nextClockTime = nextRingTime - propAmTimeFence;
        }
        // cancelLastAlarm later checks this saved trigger time.
        saveAlarmFenceTime(nextClockTime);
        VaLog.debug("AlarmMangerUtil", "getNextAlarmTime: {}", nextClockTime);
        return nextClockTime;
    }

    /**
     * generateAwakeTime
     *
     * @param newXiaoYiRingTime newXiaoYiRingTime
     * @param isFromRingSetting isFromRingSetting
     * @return long
     */
    public static long generateAwakeTime(long newXiaoYiRingTime, boolean isFromRingSetting) {
        VaLog.debug("AlarmMangerUtil","generateAwakeTime isFromRingSetting:{}", isFromRingSetting);
        long currentTime = System.currentTimeMillis();
        long nextWakeUpTime = 0L;
        // A ring time of 0 is replaced by now plus one day.
        if (newXiaoYiRingTime == 0L) {
            newXiaoYiRingTime = System.currentTimeMillis() + 86400000L;
        }
        long lastXiaoYiRingTime = getNextClockTime();
        VaLog.debug("AlarmMangerUtil", "currentTime:{}, lastXiaoYiRingTime:{}, newXiaoYiRingTime:{}",
            currentTime, lastXiaoYiRingTime, newXiaoYiRingTime);
        // A new alarm is planned only when the ring time moved by at least 900000 ms (15 min) from
        // the saved one. For example, a move from 07:00 to 07:10 gives a diff of 600000 and
        // returns 0.
        long diff = Math.abs(newXiaoYiRingTime - lastXiaoYiRingTime);
        if (diff >= 900000L) {
            long randomTime = generateRandomTime(newXiaoYiRingTime, currentTime, isFromRingSetting);
            // The ring time is saved only when a positive lead was produced, so a failed attempt
            // can retry for the same ring.
            if (randomTime > 0) {
                nextWakeUpTime = newXiaoYiRingTime - randomTime;
                saveNextClockTime(newXiaoYiRingTime);
            }
        }
        return nextWakeUpTime;
    }

    /**
     * Returns a random lead in ms before the ring, based on d = ring minus now. If d is at most
     * 360000 and the call comes from ring setting, the lead is between 10000 and d. If d is
     * between 360000 and 1500000, the lead is between 360000 and d. If d is at least 1500000, the
     * lead is between 360000 and 1500000. Otherwise the lead is 0. For example, d of one hour with
     * rRand 0.25 gives 1140000*0.25+360000 = 645000.
     */
    public static long generateRandomTime(long newXiaoYiRingTime, long currentTime, boolean isFromRingSetting) {
        double randomTime = 0;
        Random ra = new SecureRandom();
        double rRand = ra.nextDouble();
        double nextClockTime = newXiaoYiRingTime - currentTime;
        if (isFromRingSetting && nextClockTime <= 360000L) {
            VaLog.info("AlarmMangerUtil", "newXiaoYiRingTime - currentTime <= 6 min");
            randomTime = (nextClockTime - 10000L) * rRand
                + 10000L;
        } else if (nextClockTime > 360000L
            && nextClockTime < 1500000L) {
            VaLog.info("AlarmMangerUtil", "newXiaoYiRingTime - currentTime > 6 min && < 25 min");
            randomTime =
                (nextClockTime - 360000L) * rRand
                    + 360000L;
        } else if (nextClockTime < 1500000L) {
            VaLog.info("AlarmMangerUtil", "generateRandomTime has not condition");
        } else {
            VaLog.info("AlarmMangerUtil", "newXiaoYiRingTime - currentTime >= 25 min");
            randomTime = (1500000L - 360000L)
                * rRand
                + 360000L;
        }
        // The cast drops the fractional milliseconds.
        return (long) randomTime;
    }

    /**
     * scheduleHighAlarmClock
     *
     * @param clockTime clockTime
     */
    public static void scheduleHighAlarmClock(long clockTime) {
        Random ra = new SecureRandom();
        double rRand = ra.nextDouble();
        // The fence is uniform between 315000 and 600000 ms. For example, rRand 0.5 gives 457500.
        long highAlarmTime = (long) (315000L + (600000L - 315000L) * rRand);
        ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(Context.ALARM_SERVICE),
            AlarmManager.class)
            .ifPresent(manager -> registerHighAlarmClock(clockTime, highAlarmTime, manager));
    }

    /**
     * eventType is "0" when called from ring setting and "1" otherwise. nextVoiceClockIfState is
     * "1" only for a ring time of exactly 0, so -1 reports "0".
     */
    public static void reportVoiceClockState(long nextVoiceRingTime, boolean isFromRingSetting) {
        String value = isFromRingSetting ? "0" : "1";
        ReportUtils.reportCustom(66212, "eventType", value);
        String ifState = nextVoiceRingTime != 0 ? "0" : "1";
        ReportUtils.reportCustom(66212, "nextVoiceClockIfState", ifState);
        String nextVoiceClockT1 = TimeUtil.formatDateWithPattern("yyyy/MM/dd HH:mm:ss", nextVoiceRingTime);
        ReportUtils.reportCustom(66212, "nextVoiceClockT1",
            nextVoiceClockT1);
    }

    /**
     * A non-positive trigger time reports state "0" with an empty time, and a positive one reports
     * "1" with the formatted trigger time.
     */
    public static void reportCaState(long nextClockTime) {
        if (nextClockTime <= 0) {
            ReportUtils.reportCustom(66212, "regCAState", "0");
            String nextCaT0 = "";
            ReportUtils.reportCustom(66212, "nextCaT0", nextCaT0);
        } else {
            ReportUtils.reportCustom(66212, "regCAState", "1");
            String nextCaT0 = TimeUtil.formatDateWithPattern("yyyy/MM/dd HH:mm:ss", nextClockTime);
            ReportUtils.reportCustom(66212, "nextCaT0",
                nextCaT0);
        }
    }
}
