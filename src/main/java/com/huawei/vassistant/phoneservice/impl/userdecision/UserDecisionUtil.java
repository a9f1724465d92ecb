/*
 * Persists the decision flow's state in the private "user_decision" SharedPreferences: the
 * registered flag, the rule id, and the dates of the last registration, successful rule query and
 * successful donation. Getters default to false or an empty string, which the service reads as not
 * registered or not done today. Each setter writes one key with apply(), which writes to disk
 * asynchronously while later reads in the process see the new value. clearPreferences removes
 * every key at once.
 */
package com.huawei.vassistant.phoneservice.impl.userdecision;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.vassistant.base.util.AppConfig;

/**
 * Static helpers only; every call fetches the preferences from the application context, so no
 * instance or cached handle is kept.
 */
public class UserDecisionUtil {
    public static boolean isDsRegistered() {
        return getPreferences().getBoolean("isDsRegistered", false);
    }

    public static String getDonateDate() {
        // The key is queryDonateDate, but it holds the date of the last successful donation.
        return getPreferences().getString("queryDonateDate", "");
    }

    public static String getQueryRuleIdDate() {
        return getPreferences().getString("queryRuleIdDate", "");
    }

    public static String getRegisterDate() {
        return getPreferences().getString("registerDate", "");
    }

    public static String getDsRuleId() {
        return getPreferences().getString("dsRuleId", "");
    }

    public static SharedPreferences getPreferences() {
        return AppConfig.getAppContext().getSharedPreferences("user_decision", Context.MODE_PRIVATE);
    }

    public static void setDsRegistered(boolean isRegistered) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putBoolean("isDsRegistered", isRegistered);
        preferences.apply();
    }

    public static void setDonateDate(String date) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putString("queryDonateDate", date);
        preferences.apply();
    }

    public static void setQueryRuleIdDate(String date) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putString("queryRuleIdDate", date);
        preferences.apply();
    }

    public static void setRegisterDate(String date) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putString("registerDate", date);
        preferences.apply();
    }

    public static void setDsRuleId(String id) {
        SharedPreferences.Editor preferences = getPreferences().edit();
        preferences.putString("dsRuleId", id);
        preferences.apply();
    }

    /**
     * Also resets isDsRegistered to false, which makes the next dailyFirstUse register again.
     */
    public static void clearPreferences() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.clear();
        editor.apply();
    }
}
