/*
 * Picks the greeting text shown to the user from string resources: a one-time first-use greeting,
 * otherwise a location greeting built from the last scenic region returned by a content provider,
 * otherwise a greeting chosen by weekend or hour of day. getGreetings drives this, calling
 * isFirstTime, then getAiTravelScenic, and falling back to getTimeGreetings, which checks
 * isWeekend before the hour. The only persisted state is the first-start flag in default
 * SharedPreferences, which isFirstTime clears.
 */
package com.huawei.vassistant.util;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.vassistant.R;
import com.huawei.vassistant.VAssistantConfig;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class VAGreetings {

    private static final String TAG = "VAGreetings";

    public static final String KEY_IS_FIRST_START = "is_first_start";

    /**
     * Inclusive HOUR_OF_DAY bounds (0–23) tested in getTimeGreetings; with DEEP_NIGHT for hour 23
     * they cover every hour exactly once, deep night spanning midnight as 23 plus 0–3.
     */
    public static final int DEEP_NIGHT_START = 0;

    public static final int DEEP_NIGHT_END = 3;

    public static final int MORNING_START = 4;

    public static final int MORNING_END = 8;

    public static final int FORENOON_START = 9;

    public static final int FORENOON_END = 10;

    public static final int NOON_START = 11;

    public static final int NOON_END = 12;

    public static final int AFTERNOON_START = 13;

    public static final int AFTERNOON_END = 18;

    public static final int NIGHT_START = 19;

    public static final int NIGHT_END = 22;

    public static final int DEEP_NIGHT = 23;

    /**
     * Provider, method name, scenario argument and result key passed to ContentResolver.call in
     * getAiTravelScenic; getGreetings parses the result as a JSON array string.
     */
    public static final String AI_TRAVEL_SCENIC_URI =
            "content://com.huawei.scenepack.database.ScenicProvider/scenic";

    public static final String MATHOD_SCENIC_QUERY = "scenic_query";

    public static final String AI_TRAVEL_SCENARIOID = "10001";

    public static final String AI_PARAMS = "scenicList";

    /**
     * Method for setting the greeting sentence.
     *
     * @return the result of handle.
     */
    public static String getGreetings() {
        String thisGreeting;
        // isFirstTime also writes the flag false, so this branch runs once per stored preferences
        // and later calls go on to the location or time greeting.
        if (isFirstTime()) {
            thisGreeting = VAssistantConfig.getAppContext()
                    .getString(R.string.first_use_greetings);
        } else {
            String scenicList = getAiTravelScenic();
            String regionName = null;
            try {
                // The empty string or malformed text throws JSONException here and leaves
                // regionName null, falling through to the time greeting; for ["A","B"] the last
                // entry, "B", is used.
                JSONArray jsonArray = new JSONArray(scenicList);
                if (jsonArray.length() >= 1) {
                    regionName = jsonArray.getString(jsonArray.length() - 1);
                }
            } catch (JSONException e) {
                VALog.w(TAG, "getGreetings, JSONException.");
            }

            if (!TextUtils.isEmpty(regionName)) {
                String location = VAssistantConfig.getAppContext().getString(R.string.location);
                // The resource text serves as a format pattern with the region name as its only
                // argument.
                thisGreeting = String.format(location, regionName);
            } else {
                thisGreeting = getTimeGreetings();
                VALog.d(TAG,"timeGreetings = " + thisGreeting);
            }
        }

        return thisGreeting;
    }

    public static boolean isFirstTime() {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(VAssistantConfig.getAppContext());
        // Reads and clears in one step: the first call returns true and commits false
        // synchronously, so every later call returns false.
        boolean isFirst = sp.getBoolean(KEY_IS_FIRST_START, true);
        if (isFirst) {
            sp.edit().putBoolean(KEY_IS_FIRST_START, false).commit();
        }
        return isFirst;
    }

    private static String getAiTravelScenic() {
        String scenicList = "";
        try {
            // Calls the provider's custom method with the scenario id and no extras; an unknown
            // provider or missing permission ends in the caught exceptions, and a null bundle or
            // absent key also leaves the empty string.
            Bundle scenicBundle = VAssistantConfig.getAppContext().getContentResolver()
                    .call(Uri.parse(AI_TRAVEL_SCENIC_URI),
                            MATHOD_SCENIC_QUERY,
                            AI_TRAVEL_SCENARIOID, null);
            if (scenicBundle != null && scenicBundle.containsKey(AI_PARAMS)) {
                scenicList = scenicBundle.getString(AI_PARAMS, "");
            }
            VALog.d(TAG, "scenic query success!");
        } catch (IllegalArgumentException e) {
            VALog.e(TAG, "scenic query error: " + e.toString());
        } catch (SecurityException se) {
            VALog.e(TAG, "SecurityException: " + se.toString());
        }

        return scenicList;
    }

    private static String getTimeGreetings() {
        String timeGreetings = null;
        // Weekend wins over the hour, so Saturday and Sunday always get the weekend greeting.
        if (isWeekend()) {
            timeGreetings = VAssistantConfig
                    .getAppContext().getString(R.string.good_weekend);
        } else {
            // HOUR_OF_DAY is in the default time zone and ranges 0–23; 14:30 gives 14, which falls
            // in the afternoon range.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            VALog.d(TAG, "hour : " + hour);

            if (hour >= MORNING_START && hour <= MORNING_END) {
                timeGreetings = VAssistantConfig
                        .getAppContext().getString(R.string.good_morning);
            } else if (hour >= FORENOON_START && hour <= FORENOON_END) {
                timeGreetings = VAssistantConfig.getAppContext()
                        .getString(R.string.good_forenoon);
            } else if (hour >= NOON_START && hour <= NOON_END) {
                timeGreetings = VAssistantConfig.getAppContext()
                        .getString(R.string.good_noon);
            } else if (hour >= AFTERNOON_START && hour <= AFTERNOON_END) {
                timeGreetings = VAssistantConfig.getAppContext()
                        .getString(R.string.good_afternoon);
            } else if (hour >= NIGHT_START && hour <= NIGHT_END) {
                timeGreetings = VAssistantConfig.getAppContext()
                        .getString(R.string.good_night);
            } else if (hour == DEEP_NIGHT || (hour >= DEEP_NIGHT_START && hour <= DEEP_NIGHT_END)) {
                timeGreetings = VAssistantConfig.getAppContext()
                        .getString(R.string.deep_night);
            }
        }

        return timeGreetings;
    }

    /**
     * Method isWeekend
     *
     * @return Method isWeekend whether it is a weekend or not
     */
    public static boolean isWeekend() {
        Date bdate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(bdate);
        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
                || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
    }
}
