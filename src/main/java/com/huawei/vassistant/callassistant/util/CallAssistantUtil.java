/*
 * Static helpers for the call assistant. They store its switches, answer texts, quick replies and
 * anti-disturb options in the secure and app-preference key-value stores. They also drive what is
 * spoken or played to the other party during a call, and they build, show and cancel the
 * notifications left for recorded calls. Spoken text goes out as START_SPEAK messages on VaBus and
 * is mirrored on screen through postAssistantTextWithDuration, while recorded PCM answers play
 * through the one shared audioTrackService. Offline mode queues two fixed Runnables on the main
 * handler, so removeOfflineReminder can cancel exactly those instances later. Record notifications
 * share one group whose summary has a fixed id, and cancelCallNotification relies on that pairing.
 */
package com.huawei.vassistant.callassistant.util;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.CallAssistantEvent;
import com.huawei.vassistant.callassistant.CallAssistantState;
import com.huawei.vassistant.callassistant.R;
import com.huawei.vassistant.callassistant.acquisition.RecordSource;
import com.huawei.vassistant.callassistant.bean.CallAssistantTextBean;
import com.huawei.vassistant.callassistant.bean.CallRecordBean;
import com.huawei.vassistant.callassistant.bean.RecordParametersBean;
import com.huawei.vassistant.callassistant.bean.TogglePreferenceBean;
import com.huawei.vassistant.callassistant.callmanager.CallStateManager;
import com.huawei.vassistant.callassistant.constants.CallAssistantConstants;
import com.huawei.vassistant.callassistant.db.CallRecordRepository;
import com.huawei.vassistant.callassistant.service.CallAssistantService;
import com.huawei.vassistant.callassistant.service.CallBackService;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingActivity;
import com.huawei.vassistant.callassistant.setting.main.CallAssistantSettingUtils;
import com.huawei.vassistant.callassistant.setting.recorddetail.CallRecordDetailActivity;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.agent.AgentTtsSoundInfo;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.HiVoiceAudioManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.service.api.audio.AudioTrackService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class CallAssistantUtil {
    private static final String TAG = "CallAssistantUtil";

    /**
     * Process-wide flag that is read and written both directly through this public field and
     * through setPendingAnswer and isPendingAnswer, so either path sees the other's writes.
     */
    public static boolean pendingAnswer;

    // 小憩助手开关，0:关闭 1:打开
    public static final String KEY_CALL_ASSISTANT_SWITCH = "call_assistant_switch";

    // 小憩助手通话体验开关模式，0:关闭 1:打开
    public static final String KEY_CALL_EXPERIENCE_SWITCH = "call_assistant_experience_switch";

    // 小憩助手状态
    public static final String KEY_CALL_ASSISTANT_STATE = "call_assistant_state";

    // 自定义问候语，在编辑问候语UI会读取该值来显示，也会保存编辑后的值
    public static final String KEY_DEFAULT_GREET_WORD = "defualt_call_greet_word";

    // 应答播放的录音
    public static final String KEY_ANSWER_AUDIO_LENGTH = "call_assistant_answer_audio_length";
    // 应答播放的文字
    public static final String KEY_XIAOYI_ANSWER = "xiaoyi_answer";
    // 应答方式
    public static final String KEY_ANSWER_WORD_TYPE = "answer_word_type";

    /**
     * 音频扬声器设置开关
     */
    public static final String KEY_CALL_ASSISTANT_SETTING_AUDIO_SPEAKER = "key_call_assistant_setting_audio_speaker";

    // 通话声音与麦克风设置，麦克风开关
    public static final String KEY_CALL_ASSISTANT_SETTING_AUDIO_MIC = "key_call_assistant_setting_audio_mic";

    // 录音是否使用扬声器播放
    public static final String KEY_PLAY_RECORD_WITH_SPEAKER = "play_record_with_speaker";

    /**
     * Lottie asset locations: phones use head_animation.json with images/, and tablets use the
     * copies under pad/. applyAnimationByDevice picks between them.
     */
    private static final String ANIMATION_FOLDER = "images/";

    private static final String FILE_FOLDER = "pad/";

    private static final String ANIMATION_FOLDER_HD = FILE_FOLDER + "images/";

    private static final String ANIMATION_RAW_FILE = "head_animation.json";

    private static final String ANIMATION_RAW_FILE_HD = FILE_FOLDER + "data.json";

    /**
     * Created once when the class loads, through VoiceRouter. getPlayState, releaseAudioTrack,
     * playAudioFile and interruptSpeak all act on this single instance.
     */
    public static AudioTrackService audioTrackService = VoiceRouter.createService(AudioTrackService.class);

    /*
     * 默认防打扰开关状态
     */
    private static final boolean DEFAULT_PREVENT_HARASS_CALL = false;

    /**
     * Default read by isPreventMissCallOn and written back by resetPreventionSwitches.
     */
    private static final boolean DEFAULT_PREVENT_MISS_CALL = false;

    /*
     * 默认当前体验开关状态
     */
    private static final boolean DEFAULT_EXPERIENCE_DETAILS_AUIO_SHOW = false;

    private static final boolean DEFAULT_EXPERIENCE_SETTINGS_AUTO_SHOW = false;

    /*
     * 未接来电转文字功能相关的常量
     */
    public static final String CHANNEL_NAME = "hwvassistant_callAssistant_normal";

    /**
     * Group key set on every record notification and also on its summary;
     * isCallAssistantGroupNotification counts notifications by this key.
     */
    public static final String CHANNEL_GROUP = "hwvassistant_callAssistant_group";

    /**
     * Extra keys shared by the call-back action intent and the record-detail content intent built
     * for each record notification.
     */
    public static final String CALL_ID = "callId";

    public static final String FROM = "from";

    public static final String NUMBER = "number";

    /**
     * Fixed id of the group summary. It is posted again with every record notification and
     * cancelled when the last record notification in the group goes.
     */
    public static final int NOTIFICATION_GROUP_ID = 11000;

    /**
     * Bundle keys that putSubstituteNameExtras writes into a notification's extras.
     */
    public static final String SUBSTITUTE_NOTIFICATION_APP_NAME = "android.substName";

    public static final String ENABLE_SMALL_ICON = "hw_enable_small_icon";

    // 离线提醒：播报自动结束提示的延迟时间
    private static final long AUTO_END_TTS_DELAY_TIME = 50 * 1000;

    // 离线提醒：结束通话的延迟时间
    private static final long AUTO_END_DELAY_TIME = 60 * 1000;

    /**
     * Both tasks are held as fixed Runnable instances so that Handler.removeCallbacks in
     * removeOfflineReminder matches the very objects scheduleOfflineReminder posted. A fresh
     * method reference at each call would be a different object and would not be removed.
     */
    public static final Runnable autoEndTipsTask = CallAssistantUtil::playAutoEndTips;

    public static final Runnable endCallTask = CallAssistantUtil::endCallIfActive;

    // 获取playState
    public static int getPlayState() {
        return audioTrackService.getPlayState();
    }

    public static void releaseAudioTrack() {
        // interruptSpeak calls this after stopping speech, on the same shared track that
        // playAudioFile uses.
        audioTrackService.release();
    }

    /**
     * 小憩助手状态
     *
     * @return 返回状态
     */
    public static int getCallAssistantState() {
        // Returns 0 when no state has been stored. endCallIfActive and playAutoEndTips act only
        // when this reads 2.
        return AppManager.BaseStorage.SECURE_KV.getInt(KEY_CALL_ASSISTANT_STATE, 0);
    }

    /**
     * 设置小憩助手状态
     *
     * @param value 设置值
     */
    public static void setCallAssistantState(int value) {
        AppManager.BaseStorage.SECURE_KV.set(KEY_CALL_ASSISTANT_STATE, value);
    }

    public static void removeOfflineReminder() {
        VaLog.debug(TAG, "remove offline reminder");
        // Cancels both pending offline callbacks; when neither is queued, removeCallbacks simply
        // has no effect.
        AppExecutors.getMainHandler().removeCallbacks(autoEndTipsTask);
        AppExecutors.getMainHandler().removeCallbacks(endCallTask);
    }

    public static boolean isCallMuted() {
        // Reads the audio parameter "mute_call". Only the exact string "true" counts as muted, so
        // an empty or other reply, or a missing AudioManager, gives false.
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "getCallIsMute AudioManager is NULL");
            return false;
        }
        String isMute = audioManager.getParameters("mute_call");
        VaLog.d(TAG, "getCallIsMute:{}", isMute);
        return TextUtils.equals(isMute, "true");
    }

    /**
     * 预设的快捷回复的默认内容
     *
     * @return 预设的快捷回复的默认内容
     */
    public static ArrayList<String> getQuickCallingTips() {
        // Builds a fresh, mutable ArrayList on every call, so callers such as addQuickResponse can
        // insert into it without touching the resource array.
        String[] content = AppConfig.getAppContext().getResources().getStringArray(R.array.quick_calling_tips);
        return new ArrayList<>(Arrays.asList(content));
    }

    public static void setCallMuted(boolean flag) {
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "AudioManager is NULL");
            return;
        }
        VaLog.d(TAG, "muteCall:{}", flag);
        // Writes "mute_call=true" or "mute_call=false", the same key isCallMuted reads, then
        // mirrors the flag in the secure store under call_assistant_opposite_sound. With no
        // AudioManager, neither step happens.
        audioManager.setParameters("mute_call=" + flag);
        AppManager.BaseStorage.SECURE_KV.set("call_assistant_opposite_sound", flag);
    }

    /**
     * 保存回复内容
     *
     * @param list 回复内容
     */
    public static void saveQuickResponses(List<String> list) {
        // A null list is ignored and the stored replies stay as they were. An empty list is saved
        // as JSON, and from then on getQuickResponses returns it instead of the defaults.
        if (list == null) {
            return;
        }
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("call_assistant_quick_response", GsonUtils.toJson(list));
    }

    /**
     * 添加回复内容到首个位置
     *
     * @param response 回复内容
     */
    public static void addQuickResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        // Reads the whole list, prepends to it and writes it back. The first addition on a fresh
        // store therefore saves the resource defaults plus the new reply: defaults [A, B] plus "C"
        // give [C, A, B].
        List<String> responses = getQuickResponses();
        responses.add(0, response);
        saveQuickResponses(responses);
    }

    /**
     * 移除快捷回复
     *
     * @param position 移除位置 负数和超过上限移除不执行操作
     */
    public static void removeQuickResponse(int position) {
        List<String> responses = getQuickResponses();
        if (responses.size() == 0) {
            return;
        }
        // Out-of-range positions, which includes any position on an empty list, leave the store
        // untouched.
        if (position < 0 || position >= responses.size()) {
            return;
        }
        responses.remove(position);
        saveQuickResponses(responses);
    }

    /**
     * 获取回复内容
     *
     * @return 回复内容
     */
    public static List<String> getQuickResponses() {
        String oppositeText = AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getString("call_assistant_quick_response", "-1");
        // "-1" is the sentinel for never saved. In that case the resource defaults are returned
        // without being written back.
        if (TextUtils.equals(oppositeText, "-1")) {
            return getQuickCallingTips();
        }
        ArrayList<String> returnList = GsonUtils.fromJsonSanitizedWithType(
                oppositeText, new TypeToken<List<String>>() {}.getType());
        // A stored value that fails to parse yields an empty list rather than the defaults.
        return returnList == null ? new ArrayList<>() : returnList;
    }

    /**
     * 通话小憩助手开关状态
     *
     * @param flag 设置值
     */
    public static void setCallAssistantSwitch(boolean flag) {
        // Stores 1 or 0, enables or disables the CallAssistantService component to match, and
        // reports "1" for on or "2" for off.
        AppManager.BaseStorage.SECURE_KV.set(KEY_CALL_ASSISTANT_SWITCH, flag ? 1 : 0);
        setCallAssistantServiceEnabled(flag);
        CallAssistantReportUtil.reportMotionTimbre(flag ? "1" : "2");
    }

    /**
     * 设置通话小憩助手服务是否启动
     *
     * @param flag 开关值
     */
    public static void setCallAssistantServiceEnabled(boolean flag) {
        Context context = AppConfig.getAppContext();
        ComponentName componentName = new ComponentName(context, CallAssistantService.class);
        if (context.getPackageManager() == null) {
            return;
        }
        // DONT_KILL_APP changes the component's enabled state without stopping the app's running
        // process.
        context.getPackageManager().setComponentEnabledSetting(componentName,
                flag ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isCallAssistantOn() {
        // Anything other than a stored 1 counts as off, including the unset default.
        return AppManager.BaseStorage.SECURE_KV.getInt(KEY_CALL_ASSISTANT_SWITCH, 0) == 1;
    }

    // 小憩助手开关是否已设置过
    public static boolean isCallAssistantSwitchInitialized() {
        // The -1 default tells a switch that was never written apart from one stored as 0, which
        // isCallAssistantOn cannot do.
        return AppManager.BaseStorage.SECURE_KV.getInt(KEY_CALL_ASSISTANT_SWITCH, -1) != -1;
    }

    // 当前体验开关状态保存
    public static void setExperienceSwitch(boolean flag) {
        // Kept in app preferences as 1 or 0, unlike the main switch, which lives in the secure
        // store.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_CALL_EXPERIENCE_SWITCH, flag ? 1 : 0);
    }

    // 当前体验开关状态获取
    public static boolean isExperienceSwitchOn() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt(KEY_CALL_EXPERIENCE_SWITCH, 0) == 1;
    }

    // 当前体验详情保存
    public static void setExperienceDetailsAutoShow(boolean flag) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("call_experience_details_auto_show", flag);
    }

    // 当前体验详情获取
    public static boolean isExperienceDetailsAutoShow() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean("call_experience_details_auto_show", DEFAULT_EXPERIENCE_DETAILS_AUIO_SHOW);
    }

    // 当前设置体验详情保存
    public static void setExperienceSettingsAutoShow(boolean flag) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("call_experience_settings_auto_show", flag);
    }

    // 当前设置体验详情获取
    public static boolean isExperienceSettingsAutoShow() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getBoolean("call_experience_settings_auto_show", DEFAULT_EXPERIENCE_SETTINGS_AUTO_SHOW);
    }

    // 通话声音与麦克风设置，麦克风 true/false
    public static void setAudioMicSetting(boolean flag) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_CALL_ASSISTANT_SETTING_AUDIO_MIC, flag);
    }

    // 通话声音与麦克风设置，获取麦克风开关
    public static boolean isAudioMicSettingOn() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(KEY_CALL_ASSISTANT_SETTING_AUDIO_MIC, false);
    }

    // 通话声音与麦克风设置，保存扬声器设置
    public static void setAudioSpeakerSetting(boolean flag) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_CALL_ASSISTANT_SETTING_AUDIO_SPEAKER, flag);
    }

    // 通话声音与麦克风设置，获取扬声器设置
    public static boolean isAudioSpeakerSettingOn() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(KEY_CALL_ASSISTANT_SETTING_AUDIO_SPEAKER, false);
    }

    // 应答播放录音
    public static void setAnswerAudioLength(boolean flag, int audioLength) {
        // The flag becomes part of the key, so for true the key is
        // call_assistant_answer_audio_lengthtrue and each flag value keeps its own length. Saving
        // for false also sets the call_assistant_answer_changed marker that isAnswerChanged reads.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_ANSWER_AUDIO_LENGTH + flag, audioLength);
        if (!flag) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("call_assistant_answer_changed", true);
        }
    }

    // 应答playString
    public static void setXiaoyiAnswer(boolean flag, String playString) {
        // Empty text is not stored. For flag false, though, the changed marker is still set.
        if (!TextUtils.isEmpty(playString)) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_XIAOYI_ANSWER + flag, playString);
        }
        if (!flag) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("call_assistant_answer_changed", true);
        }
    }

    // 小憩助手应答方式
    public static void setAnswerWordType(boolean flag, String value) {
        // Uses the same flag-suffixed key scheme, for example answer_word_typefalse.
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_ANSWER_WORD_TYPE + flag, value);
    }

    /**
     * 应答内容是否被修改过
     *
     * @return true 已修改
     */
    public static boolean isAnswerChanged() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("call_assistant_answer_changed", false);
    }

    public static int getAnswerAudioLength(boolean flag) {
        // A value of 0 means no recording length is stored for this flag, and getAnswerWordType
        // relies on that.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt(KEY_ANSWER_AUDIO_LENGTH + flag, 0);
    }

    /**
     * 判断应答方式是否为文本方式
     *
     * @param flag flag
     * @return boolean
     */
    public static boolean isXiaoyiAnswerType(boolean flag) {
        // Goes through getAnswerWordType, so a record type with no stored length is reported, and
        // saved, as text.
        return TextUtils.equals(getAnswerWordType(flag), "xiaoyi_answer");
    }

    /**
     * 获取小憩助手应答文本，默认值为默认的小憩回复内容
     *
     * @param flag flag
     * @return string
     */
    public static String getXiaoyiAnswer(boolean flag) {
        // The fallback depends on the same flag: true uses defaultAnswer_xiaoyi_text and false
        // uses autoAnswer_xiaoyi_text.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getString(KEY_XIAOYI_ANSWER + flag,
                getDefaultXiaoyiText(flag));
    }

    /**
     * 获取应答方式
     *
     * @param flag flag
     * @return 应答方式
     */
    public static String getAnswerWordType(boolean flag) {
        String retValue = AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getString(KEY_ANSWER_WORD_TYPE + flag, "xiaoyi_answer");
        // Any value other than record_answer, including the xiaoyi_answer default, is returned as
        // stored.
        if (!TextUtils.equals(retValue, "record_answer")) {
            return retValue;
        }
        // A record type is kept only while a non-zero length is stored. Otherwise the type is
        // rewritten to xiaoyi_answer: with length 0 for flag true, answer_word_typetrue is
        // overwritten and later reads return xiaoyi_answer directly.
        if (getAnswerAudioLength(flag) != 0) {
            return "record_answer";
        }
        setAnswerWordType(flag, "xiaoyi_answer");
        return "xiaoyi_answer";
    }

    /**
     * 获取默认的小憩回复内容
     *
     * @return 拿到默认的小憩回复内容
     */
    public static String getDefaultXiaoyiText(boolean isRing) {
        if (isRing) {
            return CallAssistantSettingUtils.getStringWithChinaTitle(R.string.defaultAnswer_xiaoyi_text);
        }
        return CallAssistantSettingUtils.getStringWithChinaTitle(R.string.autoAnswer_xiaoyi_text);
    }

    // 设置自动应答播报的问候语
    public static void setDefaultGreetWord(String text) {
        // Empty text is ignored, so clearing the editor keeps the last saved greeting.
        if (!TextUtils.isEmpty(text)) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_DEFAULT_GREET_WORD, text);
        }
    }

    // 获取自动应答播报的问候语，默认值为默认问候语
    public static String getDefaultGreetWord() {
        // The default greeting is built as the fallback argument on every call, even when a stored
        // greeting exists.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV
                .getString(KEY_DEFAULT_GREET_WORD, getDefaultGreeting());
    }

    /**
     * 获取默认的问候语回复内容
     *
     * @return 默认的问候语
     */
    public static String getDefaultGreeting() {
        return CallAssistantSettingUtils.getStringWithChinaTitle(R.string.greeting_xiaoyi_mode_default);
    }

    // 来电框显示
    public static void postAssistantText(String text, int type, int improtance, boolean showFAB) {
        // Same as postAssistantTextWithDuration with a duration of 0.
        postAssistantTextWithDuration(text, type, improtance, showFAB, 0L);
    }

    /**
     * 来电框显示
     *
     * @param text       文本
     * @param type       类型
     * @param importance 状态
     * @param showFAB    是否显示动画
     * @param duration   显示时长
     */
    public static void postAssistantTextWithDuration(String text, int type, int importance,
                                                     boolean showFAB, long duration) {
        // Packs the values into a bean and posts it to the CALL_ASSISTANT unit as
        // ADD_OR_UPDATE_ASR_RESULT. The type value is the one that isLocalType and
        // isAnimatableTextType classify.
        CallAssistantTextBean callAssistantTextBean = new CallAssistantTextBean();
        callAssistantTextBean.setText(text);
        callAssistantTextBean.setType(type);
        callAssistantTextBean.setState(importance);
        callAssistantTextBean.setDuration(duration);
        callAssistantTextBean.setNeedShowAnimator(showFAB);
        VaLog.debug(TAG, "post msg:{}", callAssistantTextBean.getText());
        VaBus.post(
                PhoneUnitName.CALL_ASSISTANT,
                new VaMessage(CallAssistantEvent.ADD_OR_UPDATE_ASR_RESULT, callAssistantTextBean));
    }

    public static void addAiCallExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        // The direction comes from CallStateManager: direction 2 gives callIn, and any other value
        // gives callOut.
        String direction = isIncomingCall() ? "callIn" : "callOut";
        intent.putExtra("aiCallType", direction);

        // The clientDefinedQa entry in MemoryCache defaults to false. Only when it is true does
        // the intent carry the dialog context built by ResponseManager.
        Boolean isNeedBuildDialogContext = MemoryCache.get("clientDefinedQa", Boolean.FALSE);
        if (isNeedBuildDialogContext) {
            intent.putExtra("clientDefinedQa", ResponseManager.getInstance().buildDialogContext());
        }

        // APP_FLAG_FORCE_ACCOUNT_LOGIN is always sent as false, and the intent is fully filled
        // before recognizeVoiceCallAssistant2 receives it.
        intent.putExtra("APP_FLAG_FORCE_ACCOUNT_LOGIN", false);
        AppManager.SDK.recognizeVoiceCallAssistant2(intent);
    }

    /**
     * 是否有来电
     *
     * @return true表示来电
     */
    public static boolean isIncomingCall() {
        return CallStateManager.getInstance().getCallDirection() == 2;
    }

    public static boolean isCallConnected() {
        // Compares the raw state from CallStateManager with 4, the same value isConnectedState
        // tests.
        return CallStateManager.getInstance().getCallState() == 4;
    }

    @StringRes
    public static int getToneResId() {
        // Parses the stored agent sound JSON. A null result, whether the JSON is missing or
        // unreadable, falls back to maid_voice.
        AgentTtsSoundInfo agentTtsSoundInfo =
                GsonUtils.fromJsonSanitized(ToneUtils.getAgentSound(), AgentTtsSoundInfo.class);
        if (agentTtsSoundInfo == null) {
            VaLog.i(TAG, "getToneResId agentTtsSoundInfo is null");
            return R.string.maid_voice;
        }
        // Person 1 maps to maid_voice, 3 to male_voice and 4 to child_voice. Every other value,
        // including 2, maps to female_voice.
        switch (agentTtsSoundInfo.getPerson()) {
            case 1:
                return R.string.maid_voice;
            case 3:
                return R.string.male_voice;
            case 4:
                return R.string.child_voice;
            default:
                return R.string.female_voice;
        }
    }

    /**
     * 判断字符串是否不含字母、数字和汉字
     *
     * @param string 待判断字符串
     * @return true证明全为符号
     */
    public static boolean isPureSymbols(String string) {
        // Searches anywhere in the string for one character from the class: an ASCII letter, an
        // ASCII digit, or a CJK ideograph from U+4E00 to U+9FA5. Any match makes the result false.
        // "?!" gives true, "ok!" gives false, and an empty string has nothing to find, so it gives
        // true. The argument must be non-null, because Pattern.matcher rejects null.
        String regex = "[a-z0-9A-Z\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(string);
        return !m.find();
    }

    /**
     * setPendingAnswer
     *
     * @param pendingAnswer pendingAnswer
     */
    public static void setPendingAnswer(boolean pendingAnswer) {
        CallAssistantUtil.pendingAnswer = pendingAnswer;
    }

    /**
     * isPendingAnswer
     *
     * @return boolean
     */
    public static boolean isPendingAnswer() {
        return pendingAnswer;
    }

    /**
     * 是否有任一防打扰类开关打开
     *
     * @return true 有开关打开
     */
    public static boolean isAnyPreventionSwitchOn() {
        // Evaluation stops at the first true, in the order miss-call, harass, not-disturb. Each
        // getter logs its value, so only the switches checked up to that point appear in the log.
        return isPreventMissCallOn() || isPreventHarassCallOn() || isNotDisturbCallOn();
    }

    /**
     * 获取防打扰设置总开关
     *
     * @return true 开 false 关
     */
    public static boolean isPreventHarassCallOn() {
        boolean r = AppManager.BaseStorage.SECURE_KV
                .getBoolean("prevent_harass_call",
                        DEFAULT_PREVENT_HARASS_CALL);
        VaLog.d(TAG, "isPreventionMolestSwitchOn:{}", r);
        return r;
    }

    /**
     * 设置防打扰设置总开关
     *
     * @param isPreventHarassCallOpen 总开关 true 开 false 关
     */
    public static void setPreventHarassSwitch(boolean isPreventHarassCallOpen) {
        // Turning the switch off always stores false, without looking at the saved harass types.
        if (!isPreventHarassCallOpen) {
            AppManager.BaseStorage.SECURE_KV.set("prevent_harass_call", false);
            return;
        }
        // Turning it on stores true only if at least one harass type is enabled. With every type
        // disabled, the switch stays false even though true was requested.
        boolean anyOn = getHarassBeans()
                .stream()
                .anyMatch(TogglePreferenceBean::isEnabled);
        VaLog.d(TAG, "setPreventionMolestSwitch {}", anyOn);
        AppManager.BaseStorage.SECURE_KV.set("prevent_harass_call", anyOn);
    }

    public static boolean isPreventMissCallOn() {
        boolean r = AppManager.BaseStorage.SECURE_KV.getBoolean("prevent_miss_call", DEFAULT_PREVENT_MISS_CALL);
        VaLog.d(TAG, "isPreventionMissAnswerSwitchOn:{}", r);
        return r;
    }

    public static void setPreventMissCall(boolean isOn) {
        AppManager.BaseStorage.SECURE_KV.set("prevent_miss_call", isOn);
    }

    public static int getPreventMissCallTime() {
        // Defaults to 30 when nothing is stored, and the stored value is returned with no range
        // check.
        int autoAnswerTime = AppManager.BaseStorage.SECURE_KV.getInt("prevent_miss_call_time", 30);
        VaLog.d(TAG, "autoAnswerTime:{}", autoAnswerTime);
        return autoAnswerTime;
    }

    public static void setPreventMissCallTime(int value) {
        AppManager.BaseStorage.SECURE_KV.set("prevent_miss_call_time", value);
    }

    public static boolean isNotDisturbCallOn() {
        // Unlike the other two switches, this one uses a literal false default instead of a named
        // constant.
        boolean r = AppManager.BaseStorage.SECURE_KV.getBoolean("not_disturb_call", false);
        VaLog.d(TAG, "isPreventionDisturbSwitchOn:{}", r);
        return r;
    }

    public static void setNotDisturbCall(boolean isOn) {
        AppManager.BaseStorage.SECURE_KV.set("not_disturb_call", isOn);
    }

    /**
     * 根据资源生成默认的自动应答类型列表，编号从1开始
     *
     * @return 自动应答类型列表
     */
    public static List<TogglePreferenceBean> getAutoAnswerTypeList() {
        // Numbers follow the resource order and start at 1, so a three-entry array yields beans
        // numbered 1, 2 and 3. fillAutoAnswerTypes maps them back by subtracting 1.
        List<TogglePreferenceBean> beans = new ArrayList<>();
        String[] autoAnswerTypes = AppConfig.getAppContext().getResources().getStringArray(R.array.auto_answer_type);
        for (int i = 0; i < autoAnswerTypes.length; i++) {
            beans.add(new TogglePreferenceBean(autoAnswerTypes[i], i + 1));
        }
        return beans;
    }

    @NonNull
    public static List<TogglePreferenceBean> getHarassBeans() {
        // Kept as JSON in the secure store. An empty value means nothing has been saved yet, and
        // the list is built from resources.
        String json = AppManager.BaseStorage.SECURE_KV.getString("allow_prevent_harass_call_type", "");
        VaLog.debug(TAG, "getHarassBean : {}", json);
        if (TextUtils.isEmpty(json)) {
            return getAutoAnswerTypeList();
        }
        List<TogglePreferenceBean> result = GsonUtils.fromJsonSanitizedWithType(json,
                new TypeToken<List<TogglePreferenceBean>>() {}.getType());
        // Parsed beans get their titles refilled from resources. A parse failure or an empty array
        // falls back to the resource list, so the result is null only never, and empty only if the
        // resource array is empty.
        if (result != null && !result.isEmpty()) {
            fillAutoAnswerTypes(result);
        } else {
            result = getAutoAnswerTypeList();
        }
        return result;
    }

    /**
     * 填充标题
     *
     * @param beans 自动应答类型列表
     */
    public static void fillAutoAnswerTypes(List<TogglePreferenceBean> beans) {
        // Only the first bean is checked. If it already has a type, the whole list is taken as
        // filled and left alone. The list must hold at least one element, which getHarassBeans
        // ensures before calling.
        if (!TextUtils.isEmpty(beans.get(0).getType())) {
            return;
        }
        String[] autoAnswerTypes = AppConfig.getAppContext().getResources().getStringArray(R.array.auto_answer_type);
        for (TogglePreferenceBean bean : beans) {
            // Turns each bean's number into an index: num 3 reads autoAnswerTypes[2]. Numbers
            // below 1 or past the end of the array leave that bean's type unchanged.
            int num = bean.getNum() - 1;
            if (num >= 0 && num < autoAnswerTypes.length) {
                bean.setType(autoAnswerTypes[num]);
            }
        }
    }

    public static void setHarassBeans(List<TogglePreferenceBean> values) {
        // Null or empty input is ignored. The stored list cannot be cleared through this method,
        // and getHarassBeans keeps returning the last saved list.
        if (values == null || values.isEmpty()) {
            return;
        }
        String json = GsonUtils.toJson(values);
        VaLog.debug(TAG, "setHarassBean : {}", json);
        AppManager.BaseStorage.SECURE_KV.set("allow_prevent_harass_call_type", json);
    }

    public static void resetPreventionSwitches() {
        // All three switches end up false. setNotDisturbCall receives DEFAULT_PREVENT_HARASS_CALL,
        // which is also false, and the harass switch takes its early path for false.
        setNotDisturbCall(DEFAULT_PREVENT_HARASS_CALL);
        setPreventMissCall(DEFAULT_PREVENT_MISS_CALL);
        setPreventHarassSwitch(DEFAULT_PREVENT_HARASS_CALL);
    }

    /**
     * 获取文件大小
     *
     * @param path 文件路径
     * @return 文件大小，文件不存在或读取失败时为0
     */
    public static long getFileSize(String path) {
        // Returns 0 for a path that is not an existing regular file, and also when opening or
        // sizing the file throws. A real empty file also reads as 0, so callers cannot tell these
        // cases apart.
        File file = new File(path);
        if (!file.isFile() || !file.exists()) {
            return 0L;
        }
        // Try-with-resources closes the channel, which also closes the FileInputStream it was
        // taken from.
        try (FileChannel channel = new FileInputStream(file).getChannel()) {
            return channel.size();
        } catch (IOException e) {
            VaLog.error(TAG, "getFileSize error");
            return 0L;
        }
    }

    /**
     * 创建指定长度的File数组
     *
     * @param length 数组长度
     * @return File数组
     */
    public static File[] newFileArray(int length) {
        // Used as the array generator for Stream.toArray in deleteRecordFiles.
        return new File[length];
    }

    /**
     * 删除未保存所有录音文件
     *
     * @param unsavedRecordDetails 未保存所有录音文件
     */
    public static void deleteRecordFiles(List<CallRecordBean> unsavedRecordDetails) {
        // The call ids go to the repository's deleteExceptIdsAsync. The audio paths become File
        // objects handed to FileUtil.clearDirectory along with the assistant directory, and those
        // helpers decide what is kept. The list must be non-null here; deleteRecordFilesAsync
        // checks that.
        List<Long> unsavedCallIds =
                unsavedRecordDetails.stream().map(CallRecordBean::getCallId).collect(Collectors.toList());
        CallRecordRepository.getInstance().deleteExceptIdsAsync(unsavedCallIds);
        // Each audio path is mapped to a File through the File(String) constructor, which throws
        // on a null path.
        File[] files =
                unsavedRecordDetails
                        .stream()
                        .map(CallRecordBean::getAudioPath)
                        .collect(Collectors.toList())
                        .stream()
                        .map(File::new)
                        .toArray(CallAssistantUtil::newFileArray);
        FileUtil.clearDirectory(new File(CallAssistantConstants.Setting.callAssistantDir), files);
    }

    /**
     * 删除未保存所有录音文件
     *
     * @param unsavedRecordDetails 未保存所有录音文件
     */
    public static void deleteRecordFilesAsync(List<CallRecordBean> unsavedRecordDetails) {
        if (unsavedRecordDetails == null) {
            return;
        }
        // Runs on the shared multiScheduler under the name deleteRecord, so the caller returns
        // before any file is touched.
        AppExecutors.multiScheduler.execute(
                () -> deleteRecordFiles(unsavedRecordDetails), "deleteRecord");
    }

    /**
     * 删除已保存的表格数据
     *
     * @param callRecords 表格数据
     */
    public static void deleteRecordsFromDb(List<CallRecordBean> callRecords) {
        // The database delete is queued asynchronously. The file deletion and notification
        // cancelling below run right away on the calling thread, once per record.
        List<Long> callIds =
                callRecords.stream().map(CallRecordBean::getCallId).collect(Collectors.toList());
        CallRecordRepository.getInstance().deleteByIdsAsync(callIds);
        for (CallRecordBean callRecordDetailBean : callRecords) {
            FileUtil.deleteFileOrDirectory(callRecordDetailBean.getAudioPath());
            // Cancels the record's notification, plus the group summary when this was the last
            // record in the group (see cancelCallNotification).
            cancelCallNotification(callRecordDetailBean.getCallId());
        }
    }

    /**
     * 删除已保存的表格数据
     *
     * @param callRecords 表格数据
     */
    public static void deleteRecordsAsync(List<CallRecordBean> callRecords) {
        if (callRecords == null) {
            return;
        }
        // A null list is dropped here, before anything is scheduled.
        AppExecutors.multiScheduler.execute(() -> CallAssistantUtil.deleteRecordsFromDb(callRecords), "deleteRecord");
    }

    /**
     * 播放应答录音提示语
     *
     * @param flag flag
     */
    public static void playAutoAnswer(int flag) {
        VaLog.d(TAG, "playCallActiveAutoAnswer:{}", flag);
        // Incoming calls speak or play the configured answer, while outgoing calls always speak
        // the greeting.
        if (isIncomingCall()) {
            // Flag 0 selects the true-keyed answer settings and any other flag selects the
            // false-keyed ones. For example, flag 0 reads xiaoyi_answertrue and plays
            // audioAnswertrue.pcm.
            boolean isDefault = flag == 0;
            VaLog.d(TAG, "isIncomingCall");
            if (isXiaoyiAnswerType(isDefault)) {
                Intent intent = new Intent();
                intent.putExtra("text", getXiaoyiAnswer(isDefault));
                VaBus.post(
                        PhoneUnitName.CALL_ASSISTANT,
                        new VaMessage(CallAssistantEvent.START_SPEAK, intent));
                // The text line is type 5 for the true-keyed answer and type 6 for the other. Both
                // fall in isLocalType's 5 to 7 range.
                int type = (isDefault ? 5 : 6);
                postAssistantText(getXiaoyiAnswer(isDefault), type, 2, true);
            } else {
                // Audio is routed to the far end before playback only when the SysPropUtil
                // platform check is false. On the other branch, playAudioFile plays on the given
                // stream instead.
                if (!SysPropUtil.isQualcomm()) {
                    HiVoiceAudioManager.getInstance().transmitAudioToOpposite(true);
                }
                postAssistantText(
                        AppConfig.getAppContext().getString(R.string.call_assistant_play_pcm_title),
                        2,
                        2,
                        true);
                // The file name embeds the flag (audioAnswertrue.pcm or audioAnswerfalse.pcm)
                // under audioAnswerDir, and stream 18 is passed through to playAudioFile.
                playAudioFile(
                        CallAssistantConstants.Setting.audioAnswerDir,
                        "audioAnswer" + isDefault + ".pcm",
                        18);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("text", getDefaultGreetWord());
            VaBus.post(
                    PhoneUnitName.CALL_ASSISTANT,
                    new VaMessage(CallAssistantEvent.START_SPEAK, intent));
            // Type 7 marks the greeting line. The greeting is read once for speech and again for
            // the on-screen text.
            postAssistantText(
                    getDefaultGreetWord(),
                    7,
                    2,
                    true);
        }
    }

    /**
     * 通话助手会话进行中时停止向对端传输音频
     */
    public static void stopAudioIfSessionActive() {
        // Turns transmission to the far end off only while a call assistant session is running.
        // playAudioFile hands this method to writeData as its callback.
        if (VoiceSession.isCallAssistantRunning()) {
            HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
        }
    }

    /**
     * 播放pcm数据流
     *
     * @param path     路径
     * @param fileName 文件名称
     * @param stream   流类型，-1表示直接播放
     */
    public static void playAudioFile(String path, String fileName, int stream) {
        // A stream of -1 calls plain play. Any other value uses the SysPropUtil platform check to
        // choose between play(stream) and init(0, 16000) followed by plain play. writeData is
        // always called last, with the same path, file name and callback.
        if (stream == -1) {
            audioTrackService.play();
        } else {
            if (SysPropUtil.isQualcomm()) {
                audioTrackService.play(stream);
            } else {
                audioTrackService.init(0, 16000);
                audioTrackService.play();
            }
        }
        audioTrackService.writeData(path, fileName, CallAssistantUtil::stopAudioIfSessionActive);
    }

    /**
     * 停止播放
     */
    public static void interruptSpeak() {
        // Acts only when the record helper's work time is positive and strictly earlier than now.
        // A work time of 1000 with the clock at 1500 passes, while a work time of 0 does nothing.
        // When it passes, speech is stopped, the track is released and transmission is switched
        // off.
        if (CallAssistantRecordHelper.getInstance().getWorkTime() > 0
                && System.currentTimeMillis() - CallAssistantRecordHelper.getInstance().getWorkTime() > 0) {
            VaLog.d(TAG, "interruptSpeak");
            VaBus.postEvent(PhoneUnitName.CALL_ASSISTANT, CallAssistantEvent.STOP_SPEAK);
            releaseAudioTrack();
            HiVoiceAudioManager.getInstance().transmitAudioToOpposite(false);
        }
    }

    /**
     * 拨号
     *
     * @param number 号码
     */
    public static void dialNumber(String number) {
        // Permission is checked before the number, so a missing CALL_PHONE permission is logged
        // even when the number is empty.
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no call phone permission");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            VaLog.i(TAG, "number is empty");
            return;
        }
        TelecomManager telecomManager = null;
        // The service is looked up by the string "telecom" and cast only after an instanceof
        // check. Null or any other object ends in the null-manager branch.
        if (AppConfig.getAppContext().getSystemService("telecom") instanceof TelecomManager) {
            telecomManager =
                    (TelecomManager)
                            AppConfig.getAppContext().getSystemService("telecom");
        }
        if (telecomManager == null) {
            VaLog.error(TAG, "dialNumber Error: telecomManager is null!");
            return;
        }
        // Builds a tel: URI from the raw number and places the call with an empty extras bundle.
        Uri uri = Uri.fromParts("tel", number, null);
        Bundle bundle = new Bundle();
        telecomManager.placeCall(uri, bundle);
        VaLog.d(TAG, "dialNumber");
    }

    /**
     * 回拨
     */
    public static void returnCall() {
        VaLog.d(TAG, "returnCall");
        // The record state is updated before any check, so it changes even when the method returns
        // early for a missing TelecomManager or permission.
        CallAssistantState.updateRecordState(3);

        TelecomManager telecomManager =
                AppConfig.getAppContext().getSystemService(TelecomManager.class);

        if (telecomManager == null) {
            VaLog.error(TAG, "dialNumber Error: telecomManager is null!");
            return;
        }
        // Requires READ_PHONE_STATE before anything about the call is changed.
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "no call phone permission");
            return;
        }
        // Sets brief state 0 and call mode 6, then shows the in-call screen without its dialpad.
        // Next it clears both mute paths: the audio parameter through setCallMuted and the call
        // microphone through CallStateManager. Finally it tells the assistant to pause with TRUE.
        CallAssistantState.setBriefState(0);
        CallAssistantState.setAssistantCallMode(6);
        telecomManager.showInCallScreen(false);
        setCallMuted(false);
        CallStateManager.getInstance().setMicMute(false);
        VaBus.post(PhoneUnitName.CALL_ASSISTANT,
                new VaMessage(CallAssistantEvent.PAUSE_CALL_ASSISTANT, Boolean.TRUE));
    }

    /**
     * 上报通话结束事件
     *
     * @param callId 通话id
     */
    public static void updateBriefEvent(long callId) {
        VaLog.d(TAG, "updateBriefEvent");
        // Context and event carry identical AiCallAssistant/callStateEnd headers and share one
        // JsonObject instance. It holds aiCallState from the current brief state and the call id
        // as a string, so callId 42 is sent as "42".
        HeaderPayload contextPayload = new HeaderPayload();
        Header contextHeader = new Header();
        contextHeader.setNamespace("AiCallAssistant");
        contextHeader.setName("callStateEnd");
        contextPayload.setHeader(contextHeader);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("aiCallState", Integer.valueOf(CallAssistantState.getBriefState()));
        jsonObject.addProperty("callId", String.valueOf(callId));
        contextPayload.getPayload().setJsonObject(jsonObject);
        HeaderPayload eventPayload = new HeaderPayload();
        Header eventHeader = new Header();
        eventHeader.setNamespace("AiCallAssistant");
        eventHeader.setName("callStateEnd");
        eventPayload.setHeader(eventHeader);
        eventPayload.getPayload().setJsonObject(jsonObject);
        VoiceEvent voiceEvent = new VoiceEvent();
        voiceEvent.getContexts().add(contextPayload);
        voiceEvent.getEvents().add(eventPayload);
        // The event is serialized to JSON and sent with the web-socket flag off.
        voiceEvent.setNeedWebSocket(false);
        AppManager.SDK.updateVoiceEvent(GsonUtils.toJson(voiceEvent));
    }

    /**
     * 获取启动模式
     *
     * @param intent 启动Intent
     * @return 启动模式
     */
    public static int getStartMode(Intent intent) {
        // 0 is the default passed to safeGetIntExtra when startMode is absent.
        return SecureIntentUtil.safeGetIntExtra(intent, "startMode", 0);
    }

    /**
     * getRecordModeExtras
     *
     * @return Pair
     */
    public static Pair<Integer, Integer> getRecordModeExtras() {
        // The speaker setting yields the pair (3, 1); the default path yields (0, 2).
        if (isPlayRecordWithSpeaker()) {
            return new Pair<>(3, 1);
        }
        return new Pair<>(0, 2);
    }

    /**
     * 本端文本行：键盘回复(2)与开场白(5~7)
     *
     * @param type 文本类型
     * @return 是否本端
     */
    public static boolean isLocalType(int type) {
        // Accepts 2, 5, 6 and 7. playAutoAnswer posts 5 and 6 for answers and 7 for the greeting,
        // and the recorded-answer, offline and auto-end lines post 2.
        return type == 2 || (type >= 5 && type <= 7);
    }

    /**
     * 可播放文字动画的文本行：识别结果(1)与本端回复(2)
     *
     * @param type 文本类型
     * @return 是否可播放动画
     */
    public static boolean isAnimatableTextType(int type) {
        // Types 5 to 7 count as local text but are not animatable.
        return type == 1 || type == 2;
    }

    /**
     * 获取默认话单自动播放通话录音的通路
     *
     * @return true:speaker, false:headset
     */
    public static boolean isPlayRecordWithSpeaker() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean(KEY_PLAY_RECORD_WITH_SPEAKER, false);
    }

    /**
     * 设置默认话单自动播放通话录音的通路
     *
     * @param enable true:speaker, false:headset
     */
    public static void setPlayRecordWithSpeaker(boolean enable) {
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set(KEY_PLAY_RECORD_WITH_SPEAKER, enable);
    }

    /**
     * 处理离线模式
     *
     * @param modeType 类型
     */
    public static void setOfflineMode(boolean modeType) {
        // Entering offline mode also sets call mode 4. Leaving it only clears the cached flag, and
        // the call mode stays as it was.
        MemoryCache.put("isInOfflineMode", modeType);
        if (modeType) {
            CallAssistantState.setAssistantCallMode(4);
        }
    }

    public static boolean isInOfflineMode() {
        // Kept only in MemoryCache, with false when never set.
        return MemoryCache.get("isInOfflineMode", Boolean.FALSE);
    }

    /**
     * 处理离线状态下播放的文本
     */
    public static void startOfflineTts() {
        VaLog.debug(TAG, "start offline tts");
        // Speaks the notice, shows it as a type-2 line and then arms the two offline timers.
        String text = AppConfig.getAppContext().getString(R.string.offline_mode_notice_text);
        Intent intent = new Intent();
        intent.putExtra("text", text);
        VaBus.post(
                PhoneUnitName.CALL_ASSISTANT,
                new VaMessage(CallAssistantEvent.START_SPEAK, intent));
        postAssistantText(text, 2, 2, true);
        scheduleOfflineReminder();
    }

    public static void scheduleOfflineReminder() {
        VaLog.debug(TAG, "set offline reminder");
        // Both timers count from this call: the tip runs after 50 s and the end-call check after
        // 60 s. Calling again without removeOfflineReminder queues a second pair of the same
        // Runnables.
        AppExecutors.getMainHandler().postDelayed(autoEndTipsTask, AUTO_END_TTS_DELAY_TIME);
        AppExecutors.getMainHandler().postDelayed(endCallTask, AUTO_END_DELAY_TIME);
    }

    public static void endCallIfActive() {
        // Ends the call only while the stored assistant state is 2. Otherwise the timer fires and
        // does nothing.
        if (getCallAssistantState() == 2) {
            VaBus.post(PhoneUnitName.CALL_ASSISTANT,
                    new VaMessage(PhoneEvent.CALL_ASSISTANT_END_CALL));
            VaLog.debug(TAG, "END CALL");
        }
    }

    public static void playAutoEndTips() {
        // Uses the same state-2 guard. The tip text is both spoken and posted as a type-2 line.
        if (getCallAssistantState() == 2) {
            Intent intent = new Intent();
            intent.putExtra("text",
                    AppConfig.getAppContext().getString(R.string.auto_end_tips));
            VaBus.post(PhoneUnitName.CALL_ASSISTANT,
                    new VaMessage(CallAssistantEvent.START_SPEAK, intent));
            postAssistantText(AppConfig.getAppContext().getString(R.string.auto_end_tips),
                    2, 2, true);
            VaLog.debug(TAG, "TTS NOTICE");
        }
    }

    public static void putSubstituteNameExtras(String name, Bundle extras) {
        // The substitute app name is added only when that permission is granted, while
        // hw_enable_small_icon is set to true in every case.
        if (AppConfig.getAppContext()
                .checkSelfPermission("android.permission.SUBSTITUTE_NOTIFICATION_APP_NAME")
                == PackageManager.PERMISSION_GRANTED) {
            extras.putString(SUBSTITUTE_NOTIFICATION_APP_NAME, name);
        }
        extras.putBoolean(ENABLE_SMALL_ICON, true);
    }

    public static void addCallBackAction(NotificationCompat.Builder builder, String number, long callId) {
        Context context = AppConfig.getAppContext();
        Intent callBackIntent = new Intent(context, CallBackService.class);
        callBackIntent.putExtra(NUMBER, number);
        callBackIntent.putExtra(CALL_ID, callId);
        // PendingIntent matching ignores extras, so a random SecureRandom request code keeps this
        // one from matching an earlier call-back for another number. FLAG_IMMUTABLE keeps the
        // number and call id fixed.
        PendingIntent pendingIntent =
                PendingIntent.getService(context, new SecureRandom().nextInt(), callBackIntent,
                        PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent == null) {
            return;
        }
        // Icon 0 gives the action no icon resource; only the call-back label is shown.
        builder.addAction(new NotificationCompat.Action(0, context
                .getString(R.string.call_assistant_call_back), pendingIntent));
    }

    public static void createNotificationChannel(String channelId, String name) {
        NotificationManager notificationManager =
                AppConfig.getAppContext().getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }
        // 只在未创建channel时创建
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // An existing channel is never recreated, so it keeps the name and importance it was
            // first created with.
            NotificationChannel notificationChannel =
                    new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public static void cancelCallNotification(long callId) {
        // The id is the call id truncated to int, the same cast showCallRecordNotification uses
        // when posting.
        int notificationId = (int) callId;
        NotificationManager notificationManager =
                AppConfig.getAppContext().getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }

        StatusBarNotification[] activeNotifications =
                notificationManager.getActiveNotifications();
        if (activeNotifications == null) {
            return;
        }

        // The record's own notification is looked for among this app's active notifications first.
        // If it is not showing, nothing is cancelled, not even the summary.
        StatusBarNotification targetNotification =
                Arrays.stream(activeNotifications)
                        .filter(statusBarNotification -> isSameNotification(
                                notificationId, statusBarNotification))
                        .findAny()
                        .orElse(null);
        if (targetNotification == null) {
            return;
        }
        // The count covers every active notification of this app in CHANNEL_GROUP, including the
        // summary, which shares that group.
        long notifyCount =
                Arrays.stream(activeNotifications)
                        .filter(CallAssistantUtil::isCallAssistantGroupNotification)
                        .count();
        VaLog.debug(TAG, "notification id {} number {}", callId, notifyCount);
        notificationManager.cancel(notificationId);
        // Records 7 and 9 plus the summary give a count of 3, so cancelling 7 leaves the summary
        // in place. A later cancel of 9 sees a count of 2 and removes the summary as well.
        if (notifyCount == 2) {
            // 删除了最后一条通知，要将group summary一起删除
            notificationManager.cancel(CallAssistantUtil.NOTIFICATION_GROUP_ID);
        }
    }

    public static boolean isSameNotification(
            int notificationId, StatusBarNotification statusBarNotification) {
        // Matches on package name and id only; the notification tag is not compared.
        if (TextUtils.equals(
                statusBarNotification.getPackageName(),
                AppConfig.getAppContext().getPackageName())
                && statusBarNotification.getId() == notificationId) {
            return true;
        }
        return false;
    }

    public static boolean isCallAssistantGroupNotification(
            StatusBarNotification statusBarNotification) {
        // The group is read from the built Notification, so a notification without a group never
        // matches.
        return TextUtils.equals(
                statusBarNotification.getPackageName(), AppConfig.getAppContext().getPackageName())
                && TextUtils.equals(
                statusBarNotification.getNotification().getGroup(),
                CHANNEL_GROUP);
    }

    public static void applyNotificationExtras(
            NotificationCompat.Builder builder, String title) {
        // A null builder, or a builder without an extras bundle, skips the extras step.
        Optional.ofNullable(builder)
                .map(NotificationCompat.Builder::getExtras)
                .ifPresent(extras -> putSubstituteNameExtras(title, extras));
    }

    public static void applyAnimationByDevice(LottieAnimationView view) {
        if (view != null) {
            // Tablets load pad/data.json with images from pad/images/, and other devices load
            // head_animation.json with images/. A null view is ignored.
            if (IaUtils.isTabletDevice()) {
                view.setAnimation(ANIMATION_RAW_FILE_HD);
                view.setImageAssetsFolder(ANIMATION_FOLDER_HD);
            } else {
                view.setAnimation(ANIMATION_RAW_FILE);
                view.setImageAssetsFolder(ANIMATION_FOLDER);
            }
        }
    }

    public static void openSettingIfNotEnabled(@NonNull Activity activity) {
        if (activity == null) {
            return;
        }
        // When the switch is on, the activity carries on untouched. Otherwise the settings screen
        // opens with the launching intent and show_privacy_dialog, and this activity finishes.
        if (!isCallAssistantOn()) {
            Intent callAssistantSettingActivityIntent =
                    new Intent(activity, CallAssistantSettingActivity.class);
            // The launching Intent itself is carried as the from_component_name extra.
            callAssistantSettingActivityIntent.putExtra(
                    "from_component_name",
                    activity.getIntent());
            callAssistantSettingActivityIntent.putExtra(
                    "show_privacy_dialog", true);
            AmsUtil.startActivitySafely(activity, callAssistantSettingActivityIntent);
            activity.finish();
        }
    }

    /**
     * build Record Parameters
     *
     * @param audioId      audioId
     * @param audioPath    audioPath
     * @param recordSource recordSource
     * @return RecordParametersBean
     */
    public static RecordParametersBean createRecordParameters(String audioId, String audioPath, RecordSource recordSource) {
        return new RecordParametersBean(audioId, audioPath, recordSource);
    }

    /**
     * 显示通话记录通知
     *
     * @param callRecordBean 通话记录
     * @param title          标题
     * @param text           内容
     * @param isModeAuto     isModeAuto
     */
    public static void showCallRecordNotification(CallRecordBean callRecordBean, String title, String text, boolean isModeAuto) {
        // Rejects a null record, a negative call id or an empty title; empty or null text is
        // allowed.
        if (callRecordBean == null
                || callRecordBean.getCallId() < 0
                || TextUtils.isEmpty(title)) {
            VaLog.error(TAG, "createNotification params error");
            return;
        }

        VaLog.debug(TAG, "CallId {} title {} text {}",
                callRecordBean.getCallId(), title, text);
        final Context context = AppConfig.getAppContext();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return;
        }

        String settingTitle = CallAssistantSettingUtils.getSettingTitle();
        // Creates the channel under CHANNEL_NAME, named with the setting title, before the builder
        // refers to that channel.
        createNotificationChannel(CHANNEL_NAME, settingTitle);
        Random random = new SecureRandom();

        // These flags start the detail screen in a fresh task and clear whatever was in it.
        Intent contentIntent = new Intent(AppConfig.getAppContext(), CallRecordDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(CALL_ID, callRecordBean.getCallId());
        // FROM is "3" when isModeAuto is true and "7" otherwise, sent alongside CALL_ID.
        contentIntent.putExtra(FROM, isModeAuto ? "3" : "7");
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, random.nextInt(), contentIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_NAME)
                        .setContentIntent(pendingIntent).setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setSmallIcon(R.drawable.call_assistant_notif_icon)
                        .setAutoCancel(true).setOngoing(false).setGroup(CHANNEL_GROUP)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setChannelId(CHANNEL_NAME);
        CallAssistantUtil.addCallBackAction(builder, callRecordBean.getPhoneNumber(),
                callRecordBean.getCallId());
        CallAssistantUtil.applyNotificationExtras(builder, settingTitle);
        // Order matters. The record is built and posted first, and only then is the same builder
        // switched to a group summary and posted under NOTIFICATION_GROUP_ID. Swapping the steps
        // would post the record itself as a summary.
        notificationManager.notify((int) callRecordBean.getCallId(), builder.build());
        notificationManager.notify(
                NOTIFICATION_GROUP_ID, builder.setGroupSummary(true).build());
    }

    public static boolean isConnectedState(int state) {
        return state == 4;
    }

    public static boolean isStartingState(int state) {
        // Accepts only 1 and 3.
        return state == 1 || state == 3;
    }

    public static boolean isTtsAnswerState(int state) {
        // Accepts the same values as isLocalType: 2, 5, 6 and 7.
        switch (state) {
            case 2:
            case 7:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    public static String getXiaoyiAnswerText() {
        // Returns the false-keyed answer only when its type is text; a record-type answer gives an
        // empty string.
        if (!isXiaoyiAnswerType(false)) {
            return "";
        }
        final String answer = getXiaoyiAnswer(false);
        return answer;
    }

    public static String formatDuration(long durationSeconds) {
        // Minutes are not folded into hours: 125 gives "02:05" and 3725 gives "62:05".
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        long minutes = durationSeconds / 60;
        long seconds = durationSeconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
}
