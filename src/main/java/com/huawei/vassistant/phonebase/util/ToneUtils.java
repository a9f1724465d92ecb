/*
 * Stores, reads and applies text-to-speech tone settings for each agent, and reports tone-related
 * events. The current tone lives in key-value storage: agent "1" keeps it under "currentTone" in
 * the app preferences, and every other agent under "currentTone"+agentId in a separate per-agent
 * store. getCurrentToneColor and getFallbackToneColor supply values when nothing is saved.
 * setAgentToneColor and applyToneSwitch write the tone, notify observers and push a JSON
 * "agentSoundData" extra to the SDK. fillAgentSoundData and fillToneExtras fill intents from the
 * selected sound info or from defaults, and the static lists are mutable state shared by all
 * callers.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.hiassistant.platform.base.bean.tts.UpdateSwitchParams;
import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.phonebase.agentsound.AgentSoundModel;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class ToneUtils {
    /**
     * Last value written by recordStartTime, in epoch milliseconds; reportSessionStart and
     * reportSessionState both overwrite it.
     */
    public static long startTimeMillis;
    /**
     * Tone colours that isPresetTone accepts for agent "1": 0, 1, 2, 3, 4 and 6.
     */
    public static final List<Integer> presetToneColors = new ArrayList<>();
    /**
     * Mutable list seeded with the base colours. addToneColor appends to it without duplicates,
     * and resetToneColors restores it to 0, 1, 3, 4.
     */
    public static final List<Integer> toneColors = new ArrayList<>();
    /**
     * Source for getBaseToneColors and therefore for isBaseToneColor; changing it also changes
     * what resetToneColors restores.
     */
    public static final int[] baseToneColors = new int[]{0, 1, 3, 4};
    /**
     * updateToneColor notifies observers of this URI after each stored tone change, but only when
     * the provider passes the trust check.
     */
    public static final Uri zoneUri = Uri.parse("content://com.huawei.hivoice.zone");

    static {
        presetToneColors.add(0);
        presetToneColors.add(1);
        presetToneColors.add(2);
        presetToneColors.add(3);
        presetToneColors.add(4);
        presetToneColors.add(6);

        toneColors.add(0);
        toneColors.add(1);
        toneColors.add(3);
        toneColors.add(4);
    }

    /**
     * 记录开始时间
     */
    public static void recordStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    public static void setToneParams(final int toneColor, final AgentTtsSoundInfo ttsSoundInfo,
        String agentId) {
        UpdateSwitchParams updateSwitchParams = new UpdateSwitchParams();
        Map<String, Object> params = new HashMap<>();
        params.put("toneColor", toneColor);
        params.put("style",
            (ttsSoundInfo.getStyleList() == null || ttsSoundInfo.getStyleList().isEmpty())
                ? "interaction-oral" : ttsSoundInfo.getStyleList().get(0));
        params.put("pitch", ttsSoundInfo.getPitch());
        params.put("speed", ttsSoundInfo.getSpeed());
        params.put("audioFormat", 0);

        String language = ttsSoundInfo.getLanguage();
        params.put("language", TextUtils.isEmpty(language) ? "zh" : language);
        updateSwitchParams.setParams(params);
    }

    /**
     * 设置智能体音色的接口
     *
     * @param agentId 智能体ID
     * @param toneColor  toneColor
     * @param ttsSoundInfo 选中的智能体语音信息
     */
    public static void setAgentToneColor(final String agentId, final int toneColor, AgentTtsSoundInfo ttsSoundInfo) {
        AgentSoundModel agentSoundModel = new AgentSoundModel();
        // With null sound info the method returns before anything is stored, switched or posted.
        if (ttsSoundInfo == null) {
            VaLog.warn("ToneUtils", "settingAgentColor selectAgentSoundInfo is null");
            return;
        }
        // The language default is set on the passed object, so both the stored selection and the
        // switch below carry "zh".
        if (TextUtils.isEmpty(ttsSoundInfo.getLanguage())) {
            ttsSoundInfo.setLanguage("zh");
        }
        VaLog.d("ToneUtils", "settingAgentColor,selectToneColor:{},agentId:{}", toneColor, agentId);
        // The selection is saved before applyToneSwitch, so later reads through AgentSoundModel
        // already see the new sound.
        agentSoundModel.setCurrentSelectItem(agentId, ttsSoundInfo);
        // The style is the first entry of the style list, or "interaction-oral" when the list is
        // null or empty.
        applyToneSwitch(toneColor, ttsSoundInfo.getStyleList() == null || ttsSoundInfo.getStyleList().isEmpty()
                ? "interaction-oral" : ttsSoundInfo.getStyleList().get(0), ttsSoundInfo.getSpeed(),
            ttsSoundInfo.getPitch(), agentId, ttsSoundInfo.getLanguage());
        setToneParams(toneColor, ttsSoundInfo, agentId);

        // Only agent "1" informs the BASE unit of the new tone type and, below, asks the voice UI
        // to refresh.
        if ("1".equals(agentId)) {
            VaMessageBus.ask(VaUnitName.BASE, new VaMessage(PhoneEvent.CHANGE_SOUND_TONE_TYPE, toneColor));
        }
        //通知语音界面刷新音色
        if ("1".equals(agentId)) {
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.UPDATE_VOICE_TONE_UI));
        }

    }

    /**
     * 保存当前智能体语音
     */
    public static void saveAgentSound(String agentId) {
        // The value is stored under the key that getAgentSound reads; when the key is unset,
        // getAgentSound returns a full default sound JSON.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("call_assistant_agent_sound", agentId);
    }


    /**
     * 填充当前智能体语音参数
     * updateCurrentAgentSound
     *
     * @param intent intent
     */
    public static void fillAgentSoundData(Intent intent) {
        if (intent == null) {
            VaLog.warn("ToneUtils", "updateCurrentAgentSound intent is null");
            return;
        }
        String agentId = intent.getStringExtra("agentId");
        if (TextUtils.isEmpty(agentId)) {
            VaLog.i("ToneUtils", "updateCurrentAgentSound agentId is null");
            // A missing agent id falls back to the front agent's id, and to "1" when that is empty
            // too.
            agentId = TextUtils.isEmpty(BusinessSession.getFrontAgent().getId())
                ? "1" : BusinessSession.getFrontAgent().getId();
        }
        VaLog.d("ToneUtils", "updateCurrentAgentSound agentId:{}", agentId);
        String currentAgentSoundData = getSwitchParamsJson(agentId, intent);
        // When no params JSON is available, the defaults from buildToneParamsJson with the agent's
        // current tone are used instead.
        if (TextUtils.isEmpty(currentAgentSoundData)) {
            VaLog.d("ToneUtils", "updateCurrentAgentSound currentAgentSoundData is null");
            intent.putExtra("agentSoundData",
                buildToneParamsJson(getCurrentToneColor(agentId)));
            return;
        }
        intent.putExtra("agentSoundData", currentAgentSoundData);
    }

    /**
     * 将语音信息添加到intent
     *
     * @param intent intent
     */
    public static void fillToneExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        String agentId = intent.getStringExtra("agentId");
        if (TextUtils.isEmpty(agentId)) {
            agentId = TextUtils.isEmpty(BusinessSession.getFrontAgent().getId())
                ? "1" : BusinessSession.getFrontAgent().getId();
        }
        String agentSoundData = getSwitchParamsJson(agentId, intent);
        Map<String, Object> soundParams = new HashMap<>();
        // Sound params come from the agent's switch JSON. An empty string, or parsed params that
        // are null or empty, fall back to buildDefaultSoundMap, which has no "language" entry.
        if (TextUtils.isEmpty(agentSoundData)) {
            soundParams = buildDefaultSoundMap(agentId);
        } else {
            UpdateSwitchParams updateSwitchParams = GsonUtils.fromJsonSanitized(agentSoundData,
                    UpdateSwitchParams.class);
            Map<String, Object> params = updateSwitchParams.getParams();
            if (params == null || params.size() <= 0) {
                soundParams = buildDefaultSoundMap(agentId);
            } else {
                soundParams = updateSwitchParams.getParams();
            }
        }

        // Each block below fills its extra only when the caller has not already set it.
        if (!intent.hasExtra("toneColor")) {
            // Reader requests use the saved reader tone, and reader tone 0 also gets the "reading"
            // style, which the style block below keeps because the extra now exists.
            if ("readerTone".equals(intent.getStringExtra("from"))) {
                intent.putExtra("toneColor", getReaderTone());
                if (getReaderTone() == 0) {
                    intent.putExtra("style", "reading");
                }
            } else {
                // The getOrDefault default is evaluated eagerly, so getIpModeToneColor, and
                // through it possibly getCurrentToneColor with its side effects, runs even when
                // "toneColor" is present. A Double such as 3.0 becomes 3, an Integer is used as
                // is, and any other type gives 0.
                Object object = soundParams.getOrDefault("toneColor", getIpModeToneColor(agentId));
                int toneColor = object instanceof Double ? ((Double) object).intValue() : 0;
                intent.putExtra("toneColor", object instanceof Integer
                    ? ((Integer)object).intValue() : toneColor);
            }
        }
        String language = "zh";
        if (!intent.hasExtra("language")) {
            String cloudLanguage = SecureIntentUtil.safeGetStringExtraOrNull(intent, "language");
            Object object = soundParams.getOrDefault("language", "zh");
            // resolveLanguage chooses between the stored language and the intent's language; an
            // empty result then becomes "zh".
            language = resolveLanguage(object instanceof String ? ((String)object) : "zh", cloudLanguage);
            if (TextUtils.isEmpty(language)) {
                language = "zh";
            }
            intent.putExtra("language", language);
        }

        if (!intent.hasExtra("style")) {
            Object object = soundParams.getOrDefault("style",
                "interaction-oral");
            intent.putExtra("style", object instanceof String
                ? ((String)object) : "interaction-oral");
        }

        // When the language resolved here does not contain "zh", the style is forced to
        // "interaction-oral". This replaces any style set above, for example "en" replaces
        // "reading".
        if (!TextUtils.isEmpty(language) && !language.contains("zh")) {
            VaLog.i("ToneUtils", "updateCurrentAgentSoundToTextSpeak language is not zh:{}", language);
            intent.putExtra("style", "interaction-oral");
        }

        if (!intent.hasExtra("pitch")) {
            // Pitch and speed accept a Double or an Integer; for example 4.0 becomes 4. A missing
            // key or any other type gives 5.
            Object object = soundParams.getOrDefault("pitch", 5);
            intent.putExtra("pitch", object instanceof Double ? ((Double)object).intValue()
                : object instanceof Integer ? (Integer)object : 5);
        }

        if (!intent.hasExtra("speed")) {
            Object object = soundParams.getOrDefault("speed", 5);
            intent.putExtra("speed", object instanceof Double ? ((Double)object).intValue()
                : object instanceof Integer ? (Integer)object : 5);
        }

        if (!intent.hasExtra("audioFormat")) {
            intent.putExtra("audioFormat", 0);
        }
    }

    /**
     * saveReaderTone
     *
     * @param context    context
     * @param readerTone readerTone
     */
    public static void saveReaderTone(Context context, int readerTone) {

        // The preference is written even when context is null; only the Settings.Secure copy,
        // keyed by package name plus "_tone", needs the context.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("readerTone", readerTone);
        if (context == null) {
            return;
        }
        String toneKey = context.getPackageName() + "_" + "tone";
        Settings.Secure.putInt(context.getContentResolver(), toneKey, readerTone);
    }


    /**
     * setToneRecDialogNeeded
     *
     * @param isNeededShowDialog isNeededShowDialog
     */
    public static void setToneRecDialogNeeded(boolean isNeededShowDialog) {
        // The log reads the old flag before the new one is written, so this order records the
        // change from old to new.
        VaLog.d("ToneUtils", String.format(
            Locale.ROOT, "update dialog tag, from %b to %b",
            isToneRecDialogNeeded(), isNeededShowDialog
        ));
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("isNeedShowToneRecDialog", isNeededShowDialog);
    }

    public static void setCustomToneName(String customToneName) {
        VaLog.verbose("ToneUtils", "updateSelectCustomTomeName {}", customToneName);
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("currentCustomToneName", customToneName);
    }

    /**
     * 保存设置音色
     *
     * @param context context
     * @param agentId agentId
     * @param tone tone
     */
    public static void saveToneToSettings(Context context, String agentId, int tone) {
        if (context == null) {
            return;
        }
        // The key is agentId plus "_tone", for example "1_tone"; getToneFromSettings reads the
        // same key.
        String toneKey = agentId + "_" + "tone";
        Settings.Secure.putInt(context.getContentResolver(), toneKey, tone);
    }

    /**
     * Copies the default agent's current tone to Settings.Secure ("1_tone").
     */
    public static void updateToneToSecureSetting() {
        saveToneToSettings(AppConfig.getAppContext(), "1", getCurrentToneColor("1"));
    }

    public static void applyToneSwitch(int color, String style, int speed, int pitch,
        String agentId, String language) {
        // The stored tone is updated in every mode; only the SDK switch below is skipped while an
        // IP mode name is set.
        updateToneColor(color, agentId);
        /*
         * IP 模式下不在此处切换 TTS 音色
         */
        if (!IaUtils.hasIpModeName()) {
            UpdateSwitchParams updateSwitchParams = new UpdateSwitchParams();
            Map<String, Object> params = new HashMap<>();
            params.put("toneColor", color);
            params.put("style", style);
            params.put("pitch", pitch);
            params.put("speed", speed);
            params.put("audioFormat", 0);
            // An empty language becomes "zh", the same default used elsewhere in this class.
            params.put("language", TextUtils.isEmpty(language) ? "zh" : language);

            updateSwitchParams.setParams(params);
            Intent upDateSwitchIntent = new Intent();
            String temp = GsonUtils.toJson(updateSwitchParams);
            // The params travel as a single JSON string under "agentSoundData", the same extra
            // that fillAgentSoundData fills.
            upDateSwitchIntent.putExtra("agentSoundData", temp);
            AppManager.SDK.updateSwitch(upDateSwitchIntent);
        }
    }

    /**
     * 手动设置音色时保存音色，以便离线恢复音色
     *
     * @param color     音色色值
     * @param targetAgentId 选择的智能体ID
     */
    public static void saveSelectedToneColor(int color, String targetAgentId) {
        // Only agent "1" is kept in secure storage for offline restore; calls with any other id
        // store nothing.
        if ("1".equals(targetAgentId)) {
            AppManager.BaseStorage.SECURE_KV.set("selectedToneColor", color);
        }
    }

    /**
     * 按默认智能体的当前音色保存选中音色
     *
     * @param agentId 选择的智能体ID
     */
    public static void syncSelectedToneColor(String agentId) {
        // The saved value is always agent "1"'s current tone, and it is stored only when agentId
        // is "1".
        saveSelectedToneColor(getCurrentToneColor("1"), agentId);
    }

    public static void reportSessionStart() {
        // Reports the same three custom events as reportSessionState, with value "1" here and "2"
        // there. It then sends event 66131 through reportTaskEvent.
        ReportUtils.reportCustom(66133, "state", "1");
        ReportUtils.reportCustom(66135, "type", "1");
        ReportUtils.reportCustom(66136, "type", "1");
        recordStartTime();
        Intent intent = new Intent();
        intent.putExtra("motion", "1");
        // The network and login states are sent as the strings "1" or "0".
        intent.putExtra("network",
            NetworkUtil.isNetworkAvailable(AppConfig.getAppContext()) ? "1" : "0");
        intent.putExtra("login",
            InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())
                ? "1" : "0");
        ToneUtils.reportTaskEvent(intent);
    }

    public static void reportSessionState(String taskId) {
        ReportUtils.reportCustom(66133, "state", "2");
        ReportUtils.reportCustom(66133, "taskid", taskId);
        ReportUtils.reportCustom(66135, "type", "2");
        ReportUtils.reportCustom(66136, "type", "2");
        recordStartTime();
        Intent intent = new Intent();
        ReportUtils.reportCustom(66131, "taskid", taskId);
        intent.putExtra("motion", "2");
        ToneUtils.reportTaskEvent(intent);
    }

    /**
     * updateToneColor
     * 1.更新音色。
     * 2.通知 zone Uri 的观察者更新缓存。
     * 3.同步恢复TTS响应前后音效
     *
     * @param toneColor toneColor
     * @param agentId 智能体ID
     */
    public static void updateToneColor(int toneColor, String agentId) {
        // The old value only feeds the log line below.
        int oldToneColor = AppManager.BaseStorage.AGENT_USER_TONE_SHARE_KV.getInt("currentTone" + agentId, getFallbackToneColor(agentId));
        VaLog.d("ToneUtils", String.format(
            Locale.ROOT, "update tone, from %d to %d", oldToneColor, toneColor));
        // Agent "1" writes to the app preferences key and other agents to the per-agent store,
        // matching where getCurrentToneColor reads.
        if ("1".equals(agentId)) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("currentTone", toneColor);
        } else {
            AppManager.BaseStorage.AGENT_USER_TONE_SHARE_KV.set("currentTone" + agentId, toneColor);
        }

        if (SecurityComponentUtils.isTrustedProvider(zoneUri)) {
            AppConfig.getAppContext().getContentResolver().notifyChange(zoneUri, null);
        }
        //保存设置音色
        saveSelectedToneColor(toneColor, agentId);
        //同步恢复TTS响应前后音效
        if (isBaseToneColor(toneColor)) {
            SoundProxy.getInstance().refreshResponseSounds();
        }
    }

    /**
     * getAgentSound
     *
     * @return 智能体语音数据
     */
    public static String getAgentSound() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString(
            "call_assistant_agent_sound",
            buildDefaultAgentSound());
    }

    /**
     * 在音色语言与云侧语言中确定当前语言
     *
     * @param toneLanguage 音色语言
     * @param cloudLanguage 云侧语言
     * @return String
     */
    public static String resolveLanguage(String toneLanguage, String cloudLanguage) {
        // If either side is empty, the other is returned, or "zh" when both are empty. When both
        // are set, a tone language without "zh" wins; otherwise the cloud language wins. For
        // example, ("en", "zh-CN") gives "en", ("zh", "en") gives "en", and ("zh", null) gives
        // "zh".
        if (TextUtils.isEmpty(toneLanguage) && TextUtils.isEmpty(cloudLanguage)) {
            VaLog.i("ToneUtils", "getCurrentLanguage language is null");
            return "zh";
        } else if (TextUtils.isEmpty(toneLanguage) && !TextUtils.isEmpty(cloudLanguage)) {
            VaLog.i("ToneUtils", "getCurrentLanguage toneLanguage is null,cloudLanguage:{}",
                cloudLanguage);
            return cloudLanguage;
        } else if (!TextUtils.isEmpty(toneLanguage) && TextUtils.isEmpty(cloudLanguage)) {
            VaLog.i("ToneUtils", "getCurrentLanguage cloudLanguage is null,toneLanguage:{}",
                toneLanguage);
            return toneLanguage;
        } else if (!toneLanguage.contains("zh")) {
            VaLog.d("ToneUtils", "getCurrentLanguage toneLanguage is not zh");
            return toneLanguage;
        } else {
            VaLog.d("ToneUtils", "getCurrentLanguage toneLanguage is zh,cloudLanguage is {}",
                cloudLanguage);
            return cloudLanguage;
        }
    }

    /**
     * get Agent Language
     * @param agentId agentId
     * @return String
     */
    public static String getAgentLanguage(String agentId) {
        AgentSoundModel agentSoundModel = new AgentSoundModel();
        AgentTtsSoundInfo soundInfo = agentSoundModel.getCurrentSelectItem(agentId);
        // Null sound info and an empty language both give "zh".
        String language = soundInfo == null ? null : soundInfo.getLanguage();
        return TextUtils.isEmpty(language) ? "zh" : language;
    }

    /**
     * getCurrentTone
     *
     * @param agentId 智能体ID
     * @return 当前音色
     */
    public static int getCurrentToneColor(String agentId) {
        if (TextUtils.isEmpty(agentId)) {
            VaLog.i("ToneUtils", "getCurrentTone agentId is null");
            // An empty id returns 14, the same value getFallbackToneColor gives agents other than
            // "1" when isHonorBrand is false.
            return 14;
        }
        // isPresetTone is false for every id except "1", so any other agent takes this branch
        // while logged out. The fallback tone is applied through applyToneSwitch, which also
        // stores it, and is then returned.
        if (!isPresetTone(agentId)
            && !InternalHmsDelegateUtil.getInstance().getLoginStatus(AppConfig.getAppContext())) {
            applyToneSwitch(getFallbackToneColor(agentId), "interaction-oral",
                    5, 5, agentId, "zh");
            VaLog.d("ToneUtils", "getCurrentTone not isSystemPresetTone current");
            return getFallbackToneColor(agentId);
        } else if ("1".equals(agentId)) {
            int oldCurrentTone =
                    AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt("currentTone", -1);
            // -1 means "currentTone" was never saved. In that case the fallback is saved as the
            // selected tone and returned, without writing "currentTone".
            if (oldCurrentTone == -1) {
                saveSelectedToneColor(getFallbackToneColor(agentId), agentId);
                VaLog.d("ToneUtils", "getCurrentTone oldCurrentTone is invalid");
                return getFallbackToneColor(agentId);
            }
            VaLog.d("ToneUtils", "getCurrentTone oldCurrentTone:{}", oldCurrentTone);
            return oldCurrentTone;
        } else {
            int currentAgentColor =
                AppManager.BaseStorage.AGENT_USER_TONE_SHARE_KV.getInt("currentTone" + agentId, getFallbackToneColor(agentId));
            VaLog.d("ToneUtils", "getCurrentTone currentAgentColor is :{}", currentAgentColor);
            return currentAgentColor;
        }
    }

    public static int getIpModeToneColor(String agentId) {
        IpModeUiInfo ipModeUiInfo =
            MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        // In IP mode the cached IP mode info supplies the sound, using a fresh IpModeUiInfo when
        // nothing is cached.
        return IaUtils.hasIpModeName() ? ipModeUiInfo.getSound() : getCurrentToneColor(agentId);
    }

    public static String buildToneParamsJson(int tone) {
        UpdateSwitchParams updateSwitchParams = new UpdateSwitchParams();
        Map<String,Object> map = new HashMap<>();
        // Only the tone varies. The other values are fixed: style "interaction-oral", pitch 5,
        // speed 5, language "zh" and audio format 0.
        map.put("toneColor", tone);
        map.put("style", "interaction-oral");
        map.put("pitch", 5);
        map.put("speed", 5);
        map.put("language","zh");
        map.put("audioFormat", 0);
        updateSwitchParams.setParams(map);
        return GsonUtils.toJson(updateSwitchParams);
    }

    public static String buildDefaultAgentSound() {
        AgentTtsSoundInfo agentTtsSoundInfo = new AgentTtsSoundInfo();
        agentTtsSoundInfo.setLabel("\u5c0f\u827a\u97f3\u8272");
        //从 SharePreference 读取音色，取不到取默认
        int person =
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt("call_assistant", -1);
        if (person != -1) {
            agentTtsSoundInfo.setPerson(person);
        } else {
            agentTtsSoundInfo.setPerson(0);
        }
        agentTtsSoundInfo.setSpeed(5);
        agentTtsSoundInfo.setPitch(5);
        return GsonUtils.toJson(agentTtsSoundInfo);
    }

    public static Map<String, Object> buildDefaultSoundMap(String agentId) {
        Map<String, Object> defaultSoundParams = new HashMap<>();
        // Unlike buildToneParamsJson, this map has no "language" key, so callers apply their own
        // default. getCurrentToneColor runs a second time for the log line.
        defaultSoundParams.put("toneColor", getCurrentToneColor(agentId));
        VaLog.d("ToneUtils", "getDefaultSoundSpeakData,agentId:{},TONE_COLOR:{}",
            agentId, getCurrentToneColor(agentId));
        defaultSoundParams.put("style", "interaction-oral");
        defaultSoundParams.put("pitch", 5);
        defaultSoundParams.put("speed", 5);
        defaultSoundParams.put("audioFormat", 0);
        return defaultSoundParams;
    }

    public static int getFallbackToneColor(String agentId) {
        // The brand check comes first and gives 1 for every agent. Otherwise agent "1" gets 0 and
        // all other agents get 14.
        if (PropertyUtil.isHonorBrand()) {
            return 1;
        } else if ("1".equals(agentId)) {
            return 0;
        } else {
            return 14;
        }
    }

    public static List<Integer> getBaseToneColors() {
        // Each call builds a new boxed list, so callers cannot change baseToneColors through it.
        return Arrays.stream(baseToneColors).boxed().collect(Collectors.toList());
    }

    public static int getReaderTone() {
        // An unset reader tone falls back to agent "1"'s fallback colour.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt(
            "readerTone",
            getFallbackToneColor("1"));
    }

    public static int getValidToneColor() {
        int color = getCurrentToneColor("1");
        // For example, a current tone of 6 is not a base colour, so agent "1"'s fallback is
        // returned.
        if (isBaseToneColor(color)) {
            return color;
        } else {
            return getFallbackToneColor("1");
        }
    }

    /**
     * 从设置中查询音色
     *
     * @param context     context
     * @param agentId     智能体ID
     * @param defaultTone 查询不到时返回的音色
     * @return int
     */
    public static int getToneFromSettings(Context context, String agentId, int defaultTone) {
        // A null context returns defaultTone without reading Settings.
        if (context == null) {
            return defaultTone;
        }
        String toneKey = agentId + "_" + "tone";
        return Settings.Secure.getInt(context.getContentResolver(), toneKey, defaultTone);
    }

    public static String getDefaultAgentName() {
        AgentSoundModel agentSoundModel = new AgentSoundModel();
        AgentTtsSoundInfo soundInfo = agentSoundModel.getCurrentSelectItem("1");
        // Returns "" rather than null when no selection exists.
        return soundInfo == null ? "" : soundInfo.getDisplayName();
    }

    public static String getSwitchParamsJson(String agentId, Intent intent) {
        AgentSoundModel agentSoundModel = new AgentSoundModel();
        AgentTtsSoundInfo currentAgentSoundInfo = agentSoundModel.getCurrentSelectItem(agentId);
        // With no selected sound, the default JSON for the agent's current tone is returned.
        if (currentAgentSoundInfo == null) {
            VaLog.warn("ToneUtils", "getUpdateSwitchParamsByCurrentColor currentAgentSoundInfo is null");
            return buildToneParamsJson(getCurrentToneColor(agentId));
        }
        UpdateSwitchParams updateSwitchParams = new UpdateSwitchParams();
        Map<String, Object> params = new HashMap<>();
        // The sound info's person value is used as the tone colour.
        params.put("toneColor", currentAgentSoundInfo.getPerson());
        VaLog.d("ToneUtils", "getUpdateSwitchParamsByCurrentColor currentColor:{},agentId:{}",
            currentAgentSoundInfo.getPerson(), agentId);
        String style = "interaction-oral";
        String agentStyle = (currentAgentSoundInfo.getStyleList() == null || currentAgentSoundInfo.getStyleList().isEmpty())
            ? "interaction-oral" : currentAgentSoundInfo.getStyleList().get(0);

        // The intent's "language" extra acts as the cloud language passed to resolveLanguage.
        String cloudLanguage = SecureIntentUtil.safeGetStringExtraOrNull(intent, "language");

        String language = resolveLanguage(currentAgentSoundInfo.getLanguage(), cloudLanguage);

        language = TextUtils.isEmpty(language) ? "zh" : language;
        // The agent's own style is kept only when the language contains "zh". For example, "en"
        // with styles ["reading"] still sends "interaction-oral".
        if (!TextUtils.isEmpty(language) && !language.contains("zh")) {
            VaLog.d("ToneUtils", "getUpdateSwitchParamsByCurrentColor language is not zh,is :{}",
                language);
        } else {
            style = agentStyle;
        }

        params.put("style", style);
        params.put("pitch", currentAgentSoundInfo.getPitch());
        params.put("speed", currentAgentSoundInfo.getSpeed());
        params.put("audioFormat", 0);
        params.put("language", language);
        updateSwitchParams.setParams(params);
        return GsonUtils.toJson(updateSwitchParams);
    }

    public static boolean isBaseToneColor(int color) {
        return getBaseToneColors().contains(color);
    }

    /**
     * 查询是否需要显示音色推荐对话框
     *
     * @return boolean 是否显示对话框
     */
    public static boolean isToneRecDialogNeeded() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(
            "isNeedShowToneRecDialog", true);
    }

    public static boolean isPresetTone(String agentId) {
        // Only agent "1" can be preset: its stored tone, or the fallback when unset, must be in
        // presetToneColors.
        if ("1".equals(agentId)) {
            int currentToneColor = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt(
                    "currentTone", getFallbackToneColor(agentId));
            return presetToneColors.contains(currentToneColor);
        }
        return false;
    }

    public static void addToneColor(int color) {
        // Repeated calls with the same colour leave a single entry.
        if (!toneColors.contains(color)) {
            toneColors.add(color);
        }
        VaLog.verbose("ToneUtils", "tones:{}", toneColors);
    }

    public static void resetToneColors() {
        toneColors.clear();
        toneColors.addAll(getBaseToneColors());
    }

    public static void reportToneMotion(int motion, AgentTtsSoundInfo agentTtsSoundInfo) {
        Intent responseIntent = new Intent();
        int reinforcement = agentTtsSoundInfo.getIsEnhanced();
        int type = agentTtsSoundInfo.getModelType();
        String taskId = agentTtsSoundInfo.getTaskId();
        responseIntent.putExtra("taskid", taskId);
        // isEnhanced 0 maps to reinforcement "2" and anything else to "1". Model type 0 maps to
        // type "1" and anything else to "2".
        if (reinforcement == 0) {
            responseIntent.putExtra("reinforcement", "2");
        } else {
            responseIntent.putExtra("reinforcement", "1");
        }

        if (type == 0) {
            responseIntent.putExtra("type", "1");
        } else {
            responseIntent.putExtra("type", "2");
        }

        // Motion codes 1 to 5 become "4", "5", "6", "1" and "3". Other values add no motion extra,
        // so reportToneEvent puts a null motion.
        switch (motion) {
            case 1:
                responseIntent.putExtra("motion", "4");
                break;
            case 2:
                responseIntent.putExtra("motion", "5");
                break;
            case 3:
                responseIntent.putExtra("motion", "6");
                break;
            case 4:
                responseIntent.putExtra("motion", "1");
                break;
            case 5:
                responseIntent.putExtra("motion", "3");
                break;
            default:
                break;
        }
        ToneUtils.reportToneEvent(responseIntent);
    }

    public static void reportTaskEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        // All five keys are always put; an absent extra becomes a null value.
        Map<String, String> customVals = new ArrayMap<>();
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskId");
        String motion = SecureIntentUtil.safeGetStringExtraOrNull(intent, "motion");
        String network = SecureIntentUtil.safeGetStringExtraOrNull(intent, "network");
        String login = SecureIntentUtil.safeGetStringExtraOrNull(intent, "login");
        String style = SecureIntentUtil.safeGetStringExtraOrNull(intent, "style");
        customVals.put("taskid", taskId);
        customVals.put("login", login);
        customVals.put("network", network);
        customVals.put("motion", motion);
        customVals.put("style", style);

        ReportUtils.reportWithMap(66131, customVals);
    }

    public static void reportToneEvent(Intent intent) {
        if (intent == null) {
            return;
        }
        Map<String, String> customVals = new ArrayMap<>();
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskid");
        String motion = SecureIntentUtil.safeGetStringExtraOrNull(intent, "motion");
        String type = SecureIntentUtil.safeGetStringExtraOrNull(intent, "type");
        String reinforcement = SecureIntentUtil.safeGetStringExtraOrNull(intent, "reinforcement");
        customVals.put("taskid", taskId);
        customVals.put("motion", motion);
        // Unlike taskid and motion, type and reinforcement are left out of the map when absent.
        if (type != null) {
            customVals.put("type", type);
        }
        if (reinforcement != null) {
            customVals.put("reinforcement", reinforcement);
        }

        ReportUtils.reportWithMap(66134, customVals);

    }
}
