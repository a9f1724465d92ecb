package com.huawei.vassistant.phoneaction.clock;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Alarm item
 *
 */
public class AlarmItem {
    public static final String TAG = "AlarmItem";

    /**
     * Every string field starts empty, so an item built from a null JSON object holds empty
     * strings, zero numbers and false rather than nulls.
     */
    public String dayOfWeekShow = "";

    public int alarmRepeat;

    public int alarmRepeatType;

    public long alarmId;

    public boolean alarmVibrate;

    public int alarmSnoozeDuration;

    public int alarmSnoozeTotal;

    public int alarmRingDuration;

    public int alarmState;

    public String alarmTitle = "";

    public String alarmSound = "";

    public int alarmHour;

    public int alarmMinutes;

    public String alarmTime = "";

    public String alarmShowTime = "";

    /**
     * construction
     *
     * @param jsonAlarm @{@link JSONObject}
     */
    public AlarmItem(JSONObject jsonAlarm) {
        // A null object leaves all fields at their defaults and throws nothing.
        if (jsonAlarm != null) {
            alarmTitle = jsonAlarm.optString("alarmTitle");
            // A missing or empty alarmTime skips parsing, so alarmHour and alarmMinutes stay 0,
            // the same values as a real midnight alarm.
            alarmTime = jsonAlarm.optString("alarmTime", "");
            if (TextUtils.isEmpty(alarmTime)) {
                VaLog.e(TAG, "alarmTime is empty!");
            }
            else {
                // This must run before anything reads alarmHour or alarmMinutes. On a parse error
                // both keep their earlier values.
                parseAlarmTime(alarmTime);
            }
            // This runs even for an empty time. It returns "" for empty or unparseable input, and
            // "07:05:00" becomes "07:05".
            alarmShowTime = AlarmUtil.formatAlarmClockTime(alarmTime);
            alarmId = jsonAlarm.optLong("alarmId");
            alarmRepeatType = jsonAlarm.optInt("alarmRepeatType");
            alarmRepeat = jsonAlarm.optInt("alarmRepeat");
            alarmState = jsonAlarm.optInt("alarmState");
            // This reads alarmRepeat and alarmRepeatType, so both must be assigned before this
            // call. Moving it earlier would build the text from zeros.
            dayOfWeekShow = AlarmUtil.getDaysOfWeekShow(VassistantConfig.getContext(),
                alarmRepeat, alarmRepeatType);
            alarmVibrate = jsonAlarm.optBoolean("alarmVibrate");
            alarmSnoozeDuration = jsonAlarm.optInt("alarmSnoozeDuration");
            alarmSnoozeTotal = jsonAlarm.optInt("alarmSnoozeTotal");
            alarmRingDuration = jsonAlarm.optInt("alarmRingDuration");
            alarmSound = jsonAlarm.optString("alarmSound");
        }
    }

    /**
     * Expects "HH:mm:ss", so "22:30:00" gives hour 22 and minutes 30. "22:30" without seconds
     * fails to parse and is only logged.
     */
    private void parseAlarmTime(String time) {
        try {
            // The format is lenient by default, so "25:10:00" rolls over and yields hour 1,
            // minutes 10.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date date = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            calendar.setTime(date);
            alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMinutes = calendar.get(Calendar.MINUTE);
            VaLog.info(TAG, "time: " + time + ", hour: " + alarmHour + ", minutes: " + alarmMinutes);
        }
        catch (ParseException parseException) {
            VaLog.error(TAG, "parseAlarmTime error");
        }
    }

    /**
     * get the alarm alarmHour
     *
     * @return the alarm alarmHour
     */
    public int getAlarmHour() {
        return alarmHour;
    }

    /**
     * get the alarm alarmId
     *
     * @return the alarm alarmId
     */
    public long getAlarmId() {
        return alarmId;
    }

    /**
     * get the minutes
     *
     * @return minutes
     */
    public int getAlarmMinutes() {
        return alarmMinutes;
    }

    /**
     * get the alarm alarmRepeat
     *
     * @return the alarm alarmRepeat
     */
    public int getAlarmRepeat() {
        return alarmRepeat;
    }

    /**
     * get the alarm alarmRepeatType
     *
     * @return the alarm alarmRepeatType
     */
    public int getAlarmRepeatType() {
        return alarmRepeatType;
    }

    /**
     * get the alarm ring duration
     *
     * @return the ring duration
     */
    public int getAlarmRingDuration() {
        return alarmRingDuration;
    }

    /**
     * show the alarm time
     *
     * @return the alarm time
     */
    public String getAlarmShowTime() {
        return alarmShowTime;
    }

    /**
     * get the alarm snooze duration
     *
     * @return snooze duration
     */
    public int getAlarmSnoozeDuration() {
        return alarmSnoozeDuration;
    }

    /**
     * get snooze total
     *
     * @return snooze total
     */
    public int getAlarmSnoozeTotal() {
        return alarmSnoozeTotal;
    }

    /**
     * get the alarm bell
     *
     * @return alarm bell
     */
    public String getAlarmSound() {
        return alarmSound;
    }

    /**
     * get the alarm state
     *
     * @return alarm state
     */
    public int getAlarmState() {
        return alarmState;
    }

    /**
     * get the alarmTime
     *
     * @return alarmTime
     */
    public String getAlarmTime() {
        return alarmTime;
    }

    /**
     * get alarmTitle
     *
     * @return alarmTitle
     */
    public String getAlarmTitle() {
        return alarmTitle;
    }

    /**
     * get the string of week and day
     *
     * @return the string of week and day
     */
    public String getDayOfWeekShow() {
        return dayOfWeekShow;
    }

    /**
     * get alarm vibration
     *
     * @return return alarm vibration
     */
    public boolean isAlarmVibrate() {
        return alarmVibrate;
    }

    /**
     * is alarm enable
     *
     * @return true if alarm enable
     */
    public boolean isEnabled() {
        // Only state 1 counts as enabled. Zero and every other value mean disabled.
        return alarmState == 1;
    }

    /**
     * set alarm alarmHour
     *
     * @param alarmHour alarm alarmHour
     */
    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    /**
     * set alarm alarmId
     *
     * @param alarmId alarm alarmId
     */
    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    /**
     * set alarm minutes
     *
     * @param alarmMinutes alarm minutes
     */
    public void setAlarmMinutes(int alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    /**
     * set alarm alarmRepeat
     *
     * @param alarmRepeat alarm alarmRepeat
     */
    public void setAlarmRepeat(int alarmRepeat) {
        // dayOfWeekShow is not rebuilt here. Call setDayOfWeekShow after changing the repeat mask
        // or the repeat type.
        this.alarmRepeat = alarmRepeat;
    }

    /**
     * set alarm alarmRepeatType
     *
     * @param alarmRepeatType alarm alarmRepeatType
     */
    public void setAlarmRepeatType(int alarmRepeatType) {
        this.alarmRepeatType = alarmRepeatType;
    }

    /**
     * set alarm alarmRingDuration
     *
     * @param alarmRingDuration alarm alarmRingDuration
     */
    public void setAlarmRingDuration(int alarmRingDuration) {
        this.alarmRingDuration = alarmRingDuration;
    }

    /**
     * set alarm showTime
     *
     * @param alarmShowTime alarm showTime
     */
    public void setAlarmShowTime(String alarmShowTime) {
        this.alarmShowTime = alarmShowTime;
    }

    /**
     * set alarm alarmSnoozeDuration
     *
     * @param alarmSnoozeDuration alarm alarmSnoozeDuration
     */
    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    /**
     * set alarm alarmSnoozeTotal
     *
     * @param alarmSnoozeTotal alarm alarmSnoozeTotal
     */
    public void setAlarmSnoozeTotal(int alarmSnoozeTotal) {
        this.alarmSnoozeTotal = alarmSnoozeTotal;
    }

    /**
     * set alarm alarmSound
     *
     * @param alarmSound alarm alarmSound
     */
    public void setAlarmSound(String alarmSound) {
        this.alarmSound = alarmSound;
    }

    /**
     * set alarm alarmState
     *
     * @param alarmState alarm alarmState
     */
    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * set alarm alarmTime
     *
     * @param alarmTime alarm alarmTime
     */
    public void setAlarmTime(String alarmTime) {
        // Only the raw string changes. alarmHour, alarmMinutes and alarmShowTime are not
        // recomputed, so set them as well to keep the fields consistent.
        this.alarmTime = alarmTime;
    }

    /**
     * set alarm alarmTitle
     *
     * @param alarmTitle alarm alarmTitle
     */
    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    /**
     * set alarm alarmVibrate
     *
     * @param alarmVibrate alarm alarmVibrate
     */
    public void setAlarmVibrate(boolean alarmVibrate) {
        this.alarmVibrate = alarmVibrate;
    }


    /**
     * set alarm dayOfWeekShow
     *
     * @param dayOfWeekShow alarm dayOfWeekShow
     */
    public void setDayOfWeekShow(String dayOfWeekShow) {
        this.dayOfWeekShow = dayOfWeekShow;
    }

    @Override
    public String toString() {
        return "AlarmItem{" + "alarmId=" + alarmId + ", alarmRepeatType=" + alarmRepeatType
            + ", alarmRepeat=" + alarmRepeat + ", alarmState=" + alarmState
            + ", alarmSnoozeDuration=" + alarmSnoozeDuration
            + ", alarmSnoozeTotal=" + alarmSnoozeTotal + ", alarmRingDuration="
            + alarmRingDuration + ", alarmTitle='" + alarmTitle + '\'' + ", alarmTime='"
            + alarmTime + '\'' + ", alarmShowTime='" + alarmShowTime + '\''
            + ", dayOfWeekShow='" + dayOfWeekShow + '\'' + ", alarmSound='" + alarmSound
            + '\'' + ", alarmVibrate=" + alarmVibrate + '}';
    }
}
