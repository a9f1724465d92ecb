/*
 * Exports and restores app-level voice settings held in the APP_SHARE_PREFS_KV store: a
 * tone-recommendation dialog flag, a tone index, five lock-screen switches and the currently
 * selected agent tone. readAppSettings returns them as a single cursor row whose columns follow
 * APP_SP_COLUMNS, with the agent tone serialized to JSON through AgentSoundModel and GsonUtils.
 * updateKv reads the same keys back from ContentValues, fills any missing entry with a default and
 * writes it. When agent tone JSON is present, it is parsed and handed to ToneUtils in place of the
 * plain tone index.
 */
package com.huawei.vassistant.platform.ui.common.clone;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.clone.CloneReportEntity;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.Optional;

class AppSharePrefsKv {
    private static final String APP_SP_IS_NEED_SHOW_TONE_REC_DIALOG = "isNeedShowToneRecDialog";

    private static final String APP_SP_CURRENT_TONE = "currentTone";

    private static final String APP_SP_KEY_LOCK_SCREEN_VOICE_SKILL_SWITCH =
        "key_lock_screen_voice_skill_switch";

    private static final String APP_SP_KEY_LOCK_SCREEN_NAVIGATION_SWITCH =
        "key_lock_screen_navigation_switch";

    private static final String APP_SP_KEY_LOCK_SCREEN_SMART_HOME_SWITCH =
        "key_lock_screen_smart_home_switch";

    private static final String APP_SP_KEY_LOCK_SCREEN_ALARM_CLOCK_SWITCH =
        "key_lock_screen_alarm_clock_switch";

    private static final String APP_SP_KEY_LOCK_SCREEN_CALL_SWITCH =
        "key_lock_screen_call_switch";

    private static final String XIAOYI_CURRENT_TONE = "selectXiaoyiAgentToneInfo";

    public static final Uri appSpUri = Uri.withAppendedPath(CloneProvider.CLONE_URI, "app_sp");

    /**
     * The column order must match the order of values added in readAppSettings, because
     * MatrixCursor pairs them by position.
     */
    public static final String[] APP_SP_COLUMNS = {
        APP_SP_IS_NEED_SHOW_TONE_REC_DIALOG,
        APP_SP_CURRENT_TONE,
        APP_SP_KEY_LOCK_SCREEN_VOICE_SKILL_SWITCH,
        APP_SP_KEY_LOCK_SCREEN_NAVIGATION_SWITCH,
        APP_SP_KEY_LOCK_SCREEN_SMART_HOME_SWITCH,
        APP_SP_KEY_LOCK_SCREEN_ALARM_CLOCK_SWITCH,
        APP_SP_KEY_LOCK_SCREEN_CALL_SWITCH,
        XIAOYI_CURRENT_TONE
    };

    /**
     * Bumped by updateKv as it writes values; the type string labels this group in clone reports.
     */
    public static CloneReportEntity reportEntity = new CloneReportEntity() {
        @Override
        public String getReportEntityType() {
            return "AppSharePrefsKv";
        }
    };

    public AppSharePrefsKv()
    {
    }

    /**
     * Fallback tone index: 1 when the PropertyUtil brand check returns true, else 0. It is used
     * both when reading an unset tone and when a restore carries no tone.
     */
    public static int getDefaultTone() {
        int tone = PropertyUtil.isHonorBrand() ? 1 : 0;
        return tone;
    }

    public static boolean getBooleanSetting(String key, boolean defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        return sharePre.getBoolean(key, defaultValue);
    }

    public static int getIntSetting(String key, int defaultValue) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        return sharePre.getInt(key, defaultValue);
    }

    /**
     * Produces exactly one row. Unset switches read as true and the dialog flag as false, and the
     * last column is an empty string when the agent has no selected tone.
     */
    public static MatrixCursor readAppSettings() {
        MatrixCursor matrixCursor = new MatrixCursor(APP_SP_COLUMNS);
        matrixCursor.addRow(new Object[] {
            getBooleanSetting(APP_SP_IS_NEED_SHOW_TONE_REC_DIALOG, false),
            getIntSetting(APP_SP_CURRENT_TONE, getDefaultTone()),
            getBooleanSetting(APP_SP_KEY_LOCK_SCREEN_VOICE_SKILL_SWITCH, true),
            getBooleanSetting(APP_SP_KEY_LOCK_SCREEN_NAVIGATION_SWITCH, true),
            getBooleanSetting(APP_SP_KEY_LOCK_SCREEN_SMART_HOME_SWITCH, true),
            getBooleanSetting(APP_SP_KEY_LOCK_SCREEN_ALARM_CLOCK_SWITCH, true),
            getBooleanSetting(APP_SP_KEY_LOCK_SCREEN_CALL_SWITCH, true),
            getXiaoyiToneInfo()
        });
        return matrixCursor;
    }

    /**
     * Looks up the selected tone for the agent id from AgentInfo.XIAOYI_AGENT and returns it as
     * JSON, or an empty string when the lookup finds nothing.
     */
    public static String getXiaoyiToneInfo() {
        return new AgentSoundModel().
            findCurrentSelectItem(AgentInfo.XIAOYI_AGENT.getId()).
                map(AppSharePrefsKv::toToneInfoJson).
                    orElse("");
    }

    public static String toToneInfoJson(AgentTtsSoundInfo item) {
        String json = GsonUtils.toJson(item);
        VaLog.info("AppSharePrefsKv", "current Xiaoyi tone info:{}", json);
        return json;
    }

    /**
     * An empty string, or JSON that parses to null, is logged and ignored, leaving the current
     * tone unchanged. Otherwise the parsed object and its person value go to
     * ToneUtils.setAgentToneColor.
     */
    public static void setSelectToneInfo(String toneInfoJson) {
        if (TextUtils.isEmpty(toneInfoJson)) {
            VaLog.warn("AppSharePrefsKv", "setSelectToneInfoNew toneInfo is null");
            return;
        }
        AgentTtsSoundInfo soundInfo =
            GsonUtils.fromJsonSanitized(toneInfoJson, AgentTtsSoundInfo.class);
        if (soundInfo == null) {
            VaLog.warn("AppSharePrefsKv", "setSelectToneInfoNew soundInfoObj is null");
            return;
        }
        ToneUtils.setAgentToneColor("1", soundInfo.getPerson(), soundInfo);
    }

    /**
     * Writes every key on each call, so absent values overwrite stored ones with defaults. For
     * example, values holding only currentTone=2 store 2 as the tone and true for the dialog flag
     * and all five switches. values is read without a null check, so it must be non-null.
     */
    public static Optional<Uri> updateKv(ContentValues values) {
        BasePlatformStorageInterface.Kv sharePre = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        VaLog.info("AppSharePrefsKv", "updateKv: {}", values);
        boolean isNeedShowToneRecDialog = Optional.ofNullable(values.getAsBoolean(
            APP_SP_IS_NEED_SHOW_TONE_REC_DIALOG)).orElse(true);
        sharePre.set(APP_SP_IS_NEED_SHOW_TONE_REC_DIALOG, isNeedShowToneRecDialog);
        reportEntity.successIncrement();

        // The JSON tone takes precedence: when it is non-empty, the integer currentTone key is
        // neither read nor written.
        String toneInfo = values.getAsString(XIAOYI_CURRENT_TONE);
        if (!TextUtils.isEmpty(toneInfo)) {
            VaLog.debug("AppSharePrefsKv", "set xiaoyi Agent CURRENT_TONE");
            setSelectToneInfo(toneInfo);
        } else {
            int currentTone = Optional.ofNullable(values.getAsInteger(APP_SP_CURRENT_TONE)).
                orElse(getDefaultTone());
            VaLog.debug("AppSharePrefsKv", "set old CURRENT_TONE:{}", currentTone);
            sharePre.set(APP_SP_CURRENT_TONE, currentTone);
        }

        // successIncrement is called seven times per updateKv call, whichever branch set the tone.
        reportEntity.successIncrement();
        boolean voiceSkillSwitch = Optional.ofNullable(
            values.getAsBoolean(APP_SP_KEY_LOCK_SCREEN_VOICE_SKILL_SWITCH)).orElse(true);
        sharePre.set(APP_SP_KEY_LOCK_SCREEN_VOICE_SKILL_SWITCH, voiceSkillSwitch);

        reportEntity.successIncrement();
        boolean navigationSwitch = Optional.ofNullable(
            values.getAsBoolean(APP_SP_KEY_LOCK_SCREEN_NAVIGATION_SWITCH)).orElse(true);
        sharePre.set(APP_SP_KEY_LOCK_SCREEN_NAVIGATION_SWITCH, navigationSwitch);

        reportEntity.successIncrement();
        boolean smartHomeSwitch = Optional.ofNullable(
            values.getAsBoolean(APP_SP_KEY_LOCK_SCREEN_SMART_HOME_SWITCH)).orElse(true);
        sharePre.set(APP_SP_KEY_LOCK_SCREEN_SMART_HOME_SWITCH, smartHomeSwitch);

        reportEntity.successIncrement();
        boolean alarmClockSwitch = Optional.ofNullable(
            values.getAsBoolean(APP_SP_KEY_LOCK_SCREEN_ALARM_CLOCK_SWITCH)).orElse(true);
        sharePre.set(APP_SP_KEY_LOCK_SCREEN_ALARM_CLOCK_SWITCH, alarmClockSwitch);

        reportEntity.successIncrement();
        boolean callSwitch = Optional.ofNullable(
            values.getAsBoolean(APP_SP_KEY_LOCK_SCREEN_CALL_SWITCH)).orElse(true);
        sharePre.set(APP_SP_KEY_LOCK_SCREEN_CALL_SWITCH, callSwitch);
        reportEntity.successIncrement();
        return Optional.of(appSpUri);
    }
}
