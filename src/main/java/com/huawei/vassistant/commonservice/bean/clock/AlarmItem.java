/*
 * Holds one alarm record built from a JSONObject. The constructor copies the stored fields, then
 * derives the display strings alarmShowTime and dayOfWeekShow through AlarmUtil, and the numeric
 * alarmHour and alarmMinutes by parsing the HH:mm:ss alarmTime. The derived values are computed
 * once at construction; the setters only store what they are given and never recompute anything.
 * triggerTime comes from neither the JSON nor parsing, only from its setter.
 */
package com.huawei.vassistant.commonservice.bean.clock;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.AlarmUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Alarm表实例
 */
public class AlarmItem {
    private static final String TAG = "AlarmItem";

    private long alarmId;

    private int alarmRepeatType;

    private int alarmRepeat;

    /**
     * isEnabled treats exactly 1 as on; 0, the default, and every other value count as off.
     */
    private int alarmState;

    /**
     * Gson uses the key alarmVibrate for this field, the same key the constructor reads by hand.
     */
    @SerializedName("alarmVibrate")
    private boolean isAlarmVibrate;

    private int alarmSnoozeDuration;

    private int alarmSnoozeTotal;

    private int alarmRingDuration;

    private String alarmTitle = "";

    /**
     * 闹钟时间字段格式为HH:mm:ss
     */
    private String alarmTime = "";

    private String alarmShowTime = "";

    /**
     * Built from alarmRepeat and alarmRepeatType using the app context; changing either later
     * through its setter does not rebuild this text.
     */
    private String dayOfWeekShow = "";

    private String alarmSound = "";

    /**
     * Never read from the JSON; it is 0 unless setTriggerTime is called.
     */
    private long triggerTime;

    /**
     * Taken from alarmTime by parseAlarmTime; it stays 0 when alarmTime is empty or fails to
     * parse, so 0 alone does not show that parsing succeeded.
     */
    private int alarmHour;

    private int alarmMinutes;

    public AlarmItem(JSONObject jsonObject) {
        // A null object leaves every field at its default, strings "" and numbers 0, and no
        // AlarmUtil call is made.
        if (jsonObject == null) {
            return;
        }
        alarmTitle = jsonObject.optString("alarmTitle");
        // An absent key gives "", which skips parsing and leaves alarmHour and alarmMinutes at 0;
        // formatAlarmTime is still called with that empty string.
        alarmTime = jsonObject.optString("alarmTime", "");
        if (!TextUtils.isEmpty(alarmTime)) {
            parseAlarmTime(alarmTime);
        } else {
            VaLog.i(TAG, "alarmTime is empty!");
        }
        alarmShowTime = AlarmUtil.formatAlarmTime(alarmTime);
        alarmId = jsonObject.optLong("alarmId");
        alarmRepeatType = jsonObject.optInt("alarmRepeatType");
        alarmRepeat = jsonObject.optInt("alarmRepeat");
        alarmState = jsonObject.optInt("alarmState");
        // Has to run after alarmRepeat and alarmRepeatType are read just above, or it would format
        // their zero defaults.
        dayOfWeekShow = AlarmUtil.getDaysOfWeekText(AppConfig.getAppContext(), alarmRepeat,
            alarmRepeatType);
        isAlarmVibrate = jsonObject.optBoolean("alarmVibrate");
        alarmSnoozeDuration = jsonObject.optInt("alarmSnoozeDuration");
        alarmSnoozeTotal = jsonObject.optInt("alarmSnoozeTotal");
        alarmRingDuration = jsonObject.optInt("alarmRingDuration");
        alarmSound = jsonObject.optString("alarmSound");
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public long getAlarmId() {
        return alarmId;
    }

    public int getAlarmMinutes() {
        return alarmMinutes;
    }

    public int getAlarmRepeat() {
        return alarmRepeat;
    }

    public int getAlarmRepeatType() {
        return alarmRepeatType;
    }

    public int getAlarmRingDuration() {
        return alarmRingDuration;
    }

    public String getAlarmShowTime() {
        return alarmShowTime;
    }

    public int getAlarmSnoozeDuration() {
        return alarmSnoozeDuration;
    }

    public int getAlarmSnoozeTotal() {
        return alarmSnoozeTotal;
    }

    public String getAlarmSound() {
        return alarmSound;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }

    public String getDayOfWeekShow() {
        return dayOfWeekShow;
    }

    public long getTriggerTime() {
        return triggerTime;
    }

    public boolean isAlarmVibrate() {
        return isAlarmVibrate;
    }

    public boolean isEnabled() {
        return alarmState == 1;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public void setAlarmMinutes(int alarmMinutes) {
        this.alarmMinutes = alarmMinutes;
    }

    public void setAlarmRepeat(int alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }

    public void setAlarmRepeatType(int alarmRepeatType) {
        this.alarmRepeatType = alarmRepeatType;
    }

    public void setAlarmRingDuration(int alarmRingDuration) {
        this.alarmRingDuration = alarmRingDuration;
    }

    public void setAlarmShowTime(String alarmShowTime) {
        this.alarmShowTime = alarmShowTime;
    }

    public void setAlarmSnoozeDuration(int alarmSnoozeDuration) {
        this.alarmSnoozeDuration = alarmSnoozeDuration;
    }

    public void setAlarmSnoozeTotal(int alarmSnoozeTotal) {
        this.alarmSnoozeTotal = alarmSnoozeTotal;
    }

    public void setAlarmSound(String alarmSound) {
        this.alarmSound = alarmSound;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    /**
     * Stores the string only; alarmHour, alarmMinutes and alarmShowTime keep the values derived
     * from the old time, so a caller that changes the time must set those as well.
     */
    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public void setAlarmVibrate(boolean alarmVibrate) {
        isAlarmVibrate = alarmVibrate;
    }

    public void setDayOfWeekShow(String dayOfWeekShow) {
        this.dayOfWeekShow = dayOfWeekShow;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    private void parseAlarmTime(String time) {
        try {
            // The formatter is lenient by default, so "25:00:00" rolls over to the next day and
            // yields hour 1 rather than an error.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            Date date = format.parse(time);
            // The parsed Date falls on the epoch day in the default time zone and the Calendar
            // reads it back in that same zone, so "07:30:00" gives hour 7 and minutes 30 whatever
            // the offset.
            calendar.setTime(date);
            alarmHour = calendar.get(Calendar.HOUR_OF_DAY);
            alarmMinutes = calendar.get(Calendar.MINUTE);
            VaLog.d(TAG, "time: {}, hour: {}, minutes: {}", time, alarmHour, alarmMinutes);
        } catch (ParseException e) {
            VaLog.e(TAG, "parseAlarmTime error");
        }
    }

    @Override
    public String toString() {
        // Leaves out triggerTime, alarmHour and alarmMinutes.
        return "AlarmItem{" +
            "alarmId=" + alarmId +
            ", alarmRepeatType=" + alarmRepeatType +
            ", alarmRepeat=" + alarmRepeat +
            ", alarmState=" + alarmState +
            ", alarmSnoozeDuration=" + alarmSnoozeDuration +
            ", alarmSnoozeTotal=" + alarmSnoozeTotal +
            ", alarmRingDuration=" + alarmRingDuration +
            ", alarmTitle='" + alarmTitle + '\'' +
            ", alarmTime='" + alarmTime + '\'' +
            ", alarmShowTime='" + alarmShowTime + '\'' +
            ", dayOfWeekShow='" + dayOfWeekShow + '\'' +
            ", alarmSound='" + alarmSound + '\'' +
            ", alarmVibrate=" + isAlarmVibrate +
            '}';
    }
}
