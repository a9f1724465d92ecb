/*
 * Keeps this device registered with a central hub for coordinated voice wake-up and answers the
 * hub's messages, all through one process-wide instance. init stores the collaborators, watches
 * six Secure settings, starts a worker HandlerThread and toggles the triggerHomeHubConnect
 * setting. onDeviceConnectToCentral stores the device info and starts a registration round: device
 * info is sent, then voice-assistant state a second later, and this repeats every ten seconds for
 * up to three sends until the hub accepts the device. Hub messages passed to parseVoiceAssist set
 * the volume, the supported device list or the coordination switch, and the list and switch
 * together decide mIsResponse. For each wake-up, buildPreWakeUpInfo must run first: it creates the
 * id that buildWakeUpInfo reuses and that parseCentralCoordinationResult matches against.
 */
package com.huawei.wakeup.coordination;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.huawei.wakeup.coordination.entity.CentralWakeUpInfo;
import com.huawei.wakeup.coordination.entity.PreWakeUpInfo;
import com.huawei.wakeup.coordination.entity.SceneInfo;
import com.huawei.wakeup.coordination.entity.VoiceAssistDeviceInfoEntity;
import com.huawei.wakeup.coordination.entity.VoiceAssistEntity;
import com.huawei.wakeup.coordination.service.ProfileReporter;
import com.huawei.wakeup.coordination.utils.CommonUtil;
import com.huawei.wakeup.coordination.utils.Constants;
import com.huawei.wakeup.coordination.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 唤醒协调器单例
 *
 */
public class WakeupCoordinatorManager {
    private static final String TAG = WakeupCoordinatorManager.class.getSimpleName();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance; release
     * sets it back to null so a later getInstance builds a new one.
     */
    private static volatile WakeupCoordinatorManager sWakeupCoordinatorManager;

    private static final Object LOCKER = new Object();

    /**
     * Top of the stream level scale used for percent conversion, and also the fallback level, so
     * getVolume reports 100 when no AudioManager is available.
     */
    private static final int MAX_VOLUME = 15;

    /**
     * Stream type passed to AudioManager both when reading and when setting the assistant volume.
     */
    private static final int TYPE_VOLUME = 9;

    // 百分值
    private static final int HUNDRED_PERCENT = 100;

    // 协调开关默认值
    private static final int SWITCH_OFF = 0;

    // 协调开关默认值
    private static final int SWITCH_ON = 1;

    // 唤醒id
    private static final int WAKEUP_ID_LENGTH = 9;

    // 重试次数
    private static final int RETRY_COUNT = 3;

    // 连接到中枢
    private static final int CONNECT_TO_CENTRAL = 3;

    // 注册到中枢的延时消息
    private static final int REGISTER_CENTRAL = 2;

    // 触发连接到中枢的延时消息
    private static final int TRIGGER_CENTRAL_CONNECT = 4;

    // 发送语音助手到中枢
    private static final int SEND_VOICE_ASSIST_TO_CENTRAL = 1;

    // 延时消息
    private static final int TEN_SECOND = 10000;

    // 延时消息
    private static final int HALF_HOUR = 1000 * 60 * 30;

    // 延时消息
    private static final int ONE_SECOND = 1000;

    private static final String COORDINATION_SWITCH_SET_URI = "content://com.huawei.vassistanthd/setting";

    // 设置开关
    private static final String SET_SWITCH_KEY = "setSettingValues";

    /**
     * Device ids the hub reported in smartWakeUpDevIdList; null until the first such message, and
     * replaced whole by each later one.
     */
    private List<String> mSupportDeviceIdList;

    /**
     * Set only by onDeviceConnectToCentral; until then device reports are skipped and device-id
     * membership checks fail.
     */
    private VoiceAssistDeviceInfoEntity mDeviceInfo;

    /**
     * Worker handler created in init or lazily by getHandlerInstance; every scheduled message,
     * codes 1 to 4, runs on it.
     */
    private Handler mHandler;

    private Context mContext;

    private IWakeupCoordinator mWakeupCoordinator;

    private ProfileReporter mProfileReporter;

    /**
     * Id of the latest wake-up, created by buildPreWakeUpInfo; hub results carrying any other id
     * are dropped.
     */
    private int mWakeUpId;

    /**
     * True once the hub has accepted this device for coordination. It gates isSupportCoordination
     * and also ends the registration retry loop. A switch-off message, a list without this device,
     * or a disconnect clears it.
     */
    private boolean mIsResponse;

    /**
     * Makes the next registerCentral call send even if a response exists or the retries are used
     * up; that call consumes it.
     */
    private boolean mIsNeedConnect;

    /**
     * Sends made in the current registration round, capped at RETRY_COUNT and reset by
     * connectToCentral.
     */
    private int mRequestCount;

    /**
     * Kept so release can unregister every observer added in initVoiceListenerContentObserver.
     */
    private final List<ContentObserver> mContentObservers = new ArrayList<>();

    private WakeupCoordinatorManager() {
    }

    /**
     * Takes a snapshot of the assistant settings into the entity reported under "voiceAssist" and
     * brings out-of-range values back into range; returns null without a context, and
     * sendVoiceAssistInfo then sends nothing.
     */
    private VoiceAssistEntity buildVoiceAssistEntity() {
        VoiceAssistEntity voiceAssistEntity = new VoiceAssistEntity();
        if (mContext == null) {
            Logger.info(TAG, "build voice assist, context is null");
            return null;
        }
        // Missing settings fall back to switches on, mode 0, timbre 0 and an empty wake word.
        int voiceSwitch = CommonUtil.getSettingsValueFromSecure(mContext, "voiceSwitch", SWITCH_ON);
        int mode = CommonUtil.getSettingsValueFromSecure(mContext, "voice_mode", 0);
        // Only modes 0 and 1 are reported, so a stored 3 goes out as 0.
        if (mode != 0 && mode != 1) {
            mode = 0;
        }
        int micSwitch = CommonUtil.getSettingsValueFromSecure(mContext, "homepanel_mic_is_allowed", SWITCH_ON);
        int smartWakeUpSwitch = CommonUtil.getSettingsValueFromSecure(mContext, "wakeup_coordinator_switch", SWITCH_ON);
        int ttsTimbre = CommonUtil.getSettingsValueFromSecure(mContext, "tts_timbre", 0);
        // 音色4按音色2上报
        if (ttsTimbre == 4) {
            ttsTimbre = 2;
        }
        String wakeWord = CommonUtil.getStringFromSecure(mContext, "wake_up_word", "");
        // Stored wake words found in WAKE_WORD_MAP are reported under their mapped name; unknown
        // words, including the empty default, pass through unchanged.
        if (Constants.WAKE_WORD_MAP.containsKey(wakeWord)) {
            wakeWord = Constants.WAKE_WORD_MAP.get(wakeWord);
        }
        voiceAssistEntity.setOn(checkValue(voiceSwitch));
        voiceAssistEntity.setMode(mode);
        voiceAssistEntity.setMicSwitch(checkValue(micSwitch));
        voiceAssistEntity.setSmartWakeUp(checkValue(smartWakeUpSwitch));
        // The speaker switch is reported as on whatever the settings hold.
        voiceAssistEntity.setSpeakerSwitch(SWITCH_ON);
        voiceAssistEntity.setVolume(getVolume());
        voiceAssistEntity.setWakeWord(wakeWord);
        voiceAssistEntity.setTtsTimbre(ttsTimbre);
        Logger.info(TAG, "build voice assist is " + voiceAssistEntity);
        return voiceAssistEntity;
    }

    /**
     * Keeps 0 or 1 as they are and maps anything else to on, e.g. 5 becomes 1, so an invalid
     * stored switch never reads as off.
     */
    private int checkValue(int value) {
        if (value != SWITCH_ON && value != SWITCH_OFF) {
            return SWITCH_ON;
        }
        return value;
    }

    /**
     * Starts a fresh registration round. The flag makes the first registerCentral call send even
     * when the hub has already responded, and restarting the count gives the round its full
     * RETRY_COUNT sends.
     */
    private void connectToCentral() {
        Logger.info(TAG, "connect to central start");
        mIsNeedConnect = true;
        mRequestCount = 0;
        registerCentral();
    }

    /**
     * Returns the existing worker handler or creates one on a new HandlerThread, falling back to
     * the main looper if the thread reports no looper.
     */
    private Handler getHandlerInstance() {
        if (mHandler != null) {
            return mHandler;
        }
        HandlerThread handlerThread = new HandlerThread("WakeUpHandlerManagerThread");
        handlerThread.start();
        mHandler = new WakeupHandler(handlerThread.getLooper() == null ? Looper.getMainLooper() : handlerThread.getLooper());
        return mHandler;
    }

    /**
     * 获取实例
     *
     * @return WakeupCoordinatorManager
     */
    public static WakeupCoordinatorManager getInstance() {
        if (sWakeupCoordinatorManager == null) {
            synchronized (LOCKER) {
                if (sWakeupCoordinatorManager == null) {
                    sWakeupCoordinatorManager = new WakeupCoordinatorManager();
                }
            }
        }
        return sWakeupCoordinatorManager;
    }

    /**
     * Reads the current stream level and returns it as a percentage, e.g. level 7 gives round(700
     * / 15) = 47.
     */
    private int getVolume() {
        if (mContext == null) {
            return transToPercent(MAX_VOLUME);
        }
        Object service = mContext.getSystemService(Context.AUDIO_SERVICE);
        if (!(service instanceof AudioManager)) {
            return transToPercent(MAX_VOLUME);
        }
        AudioManager audioManager = (AudioManager) service;
        return transToPercent(audioManager.getStreamVolume(TYPE_VOLUME));
    }

    /**
     * Registers one observer per Secure setting key in the map; a change to any of them re-reports
     * assistant state from the worker thread.
     */
    private void initVoiceListenerContentObserver() {
        if (mContext == null) {
            return;
        }
        final Map<String, String> persistenceKeyMap = new HashMap<>();
        persistenceKeyMap.put("voiceSwitch", "on");
        persistenceKeyMap.put("voice_mode", "mode");
        persistenceKeyMap.put("homepanel_mic_is_allowed", "micSwitch");
        persistenceKeyMap.put("wakeup_coordinator_switch", "smartWakeUpSwitch");
        persistenceKeyMap.put("wake_up_word", "wakeWord");
        persistenceKeyMap.put("tts_timbre", "ttsTimbre");
        ContentResolver contentResolver = mContext.getContentResolver();
        persistenceKeyMap.forEach((persistenceKey, value) -> {
            // The observer has no handler, so onChange runs on whatever thread delivers the
            // notification; the work itself is posted to the wakeup handler.
            ContentObserver contentObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    getHandlerInstance().post(() -> {
                        Logger.info(TAG, "on voice assist change key is " + persistenceKey);
                        // Turning the mic off (0) only resends voice-assistant state. Every other
                        // change, including the mic being turned back on, restarts a full
                        // registration round with device info.
                        if (TextUtils.equals(persistenceKey, "homepanel_mic_is_allowed")) {
                            int micSwitch = CommonUtil.getSettingsValueFromSecure(mContext, "homepanel_mic_is_allowed", SWITCH_ON);
                            if (micSwitch == 0) {
                                // 发送语音助手信息到中枢
                                sendVoiceAssistInfo();
                                return;
                            }
                        }
                        connectToCentral();
                    });
                }
            };
            // With notifyForDescendants false, only the exact setting URI triggers the observer.
            contentResolver.registerContentObserver(Settings.Secure.getUriFor(persistenceKey), false, contentObserver);
            mContentObservers.add(contentObserver);
        });
    }

    /**
     * Returns false only when the stored wake word maps to "xiaoyixiaoyi" in WAKE_WORD_MAP;
     * unmapped or empty words count as supported.
     */
    private boolean isWakewordSupportHostCoord() {
        String wakeWord = CommonUtil.getStringFromSecure(mContext, "wake_up_word", "");
        return !(Constants.WAKE_WORD_MAP.containsKey(wakeWord)
                && TextUtils.equals(Constants.WAKE_WORD_MAP.get(wakeWord), "xiaoyixiaoyi"));
    }

    /**
     * Handles a hub message whose only recognised key is the switch. 0 clears mIsResponse. 1 sets
     * it when this device is already in the supported list, and otherwise restarts registration.
     * Any other value changes nothing.
     */
    private void parseCoordinationSwitch(JSONObject jsonObject) {
        int switchValue = jsonObject.getIntValue("hssSmartWakeUpSwitch");
        Logger.info(TAG, "parse voice assist,get coordination switch is " + switchValue, true);
        // 当开关为关时，回复false
        if (switchValue == SWITCH_OFF) {
            mIsResponse = false;
            return;
        }
        if (switchValue == SWITCH_ON) {
            // 当开关为开并且是中枢支持的设备时，回复true
            if (mSupportDeviceIdList != null && mDeviceInfo != null
                && mSupportDeviceIdList.contains(mDeviceInfo.getDeviceId())) {
                mIsResponse = true;
                return;
            }
            connectToCentral();
        }
    }

    private void parseDeviceIdList(JSONObject jsonObject) {
        // Removing before resending keeps a single pending refresh, so each device-list message
        // pushes the next full registration round 30 minutes out.
        getHandlerInstance().removeMessages(CONNECT_TO_CENTRAL);
        getHandlerInstance().sendEmptyMessageDelayed(CONNECT_TO_CENTRAL, HALF_HOUR);
        // fastjson's getIntValue gives 0 for a missing key, so a list message without the switch
        // leaves mIsResponse false.
        int switchValue = jsonObject.getIntValue("hssSmartWakeUpSwitch");
        Logger.info(TAG, "parse device list,get coordination switch is " + switchValue);
        String deviceIdJsonStr = jsonObject.getString("smartWakeUpDevIdList");
        mSupportDeviceIdList = JSON.parseArray(deviceIdJsonStr, String.class);
        // 收到支持协调的设备id,并且为自己的设备id,且开关为开时，回复true
        // 否则回复false
        if (mSupportDeviceIdList != null && mDeviceInfo != null
            && mSupportDeviceIdList.contains(mDeviceInfo.getDeviceId())) {
            Logger.info(TAG, "parse support device list success, device id size is " + mSupportDeviceIdList.size());
            mIsResponse = switchValue == SWITCH_ON;
        } else {
            Logger.error(TAG, "parse support device list error");
            mIsResponse = false;
        }
    }

    /**
     * Applies the hub's percent volume to the stream, e.g. 50 percent becomes round(7.5) = level 8
     * of 15.
     */
    private void parseVoiceMessage(JSONObject jsonObject) {
        // 中枢设置语音助手的音量
        Logger.info(TAG, "parse voice assist,sid is volume");
        int volume = jsonObject.getIntValue("volume");
        setVolume(volume);
    }

    /**
     * One step of the retry loop, run first from connectToCentral and then by REGISTER_CENTRAL
     * every ten seconds. With no response it sends at counts 0, 1 and 2, and it stops when the
     * fourth tick finds the count at 3, so one round makes at most three sends.
     */
    private void registerCentral() {
        if (!mIsNeedConnect && (mIsResponse || mRequestCount == RETRY_COUNT)) {
            Logger.info(TAG, "connect to central end");
            return;
        }
        mIsNeedConnect = false;
        sendAssistToCentral();
        mRequestCount++;
        // Clearing first means a round started mid-loop replaces the pending tick rather than
        // running a second loop beside it.
        getHandlerInstance().removeMessages(REGISTER_CENTRAL);
        getHandlerInstance().sendEmptyMessageDelayed(REGISTER_CENTRAL, TEN_SECOND);
    }

    /**
     * Reports device info now and voice-assistant state one second later, so device info always
     * goes first; calls less than a second apart collapse into one pending assist report.
     */
    private void sendAssistToCentral() {
        sendDeviceInfo();
        getHandlerInstance().removeMessages(SEND_VOICE_ASSIST_TO_CENTRAL);
        getHandlerInstance().sendEmptyMessageDelayed(SEND_VOICE_ASSIST_TO_CENTRAL, ONE_SECOND);
    }

    private void sendDeviceInfo() {
        Logger.info(TAG, "send voice assist device info to central");
        // Nothing is sent until both the reporter from init and the device info from
        // onDeviceConnectToCentral exist.
        if (mProfileReporter != null && mDeviceInfo != null) {
            mProfileReporter.reportToLinkAssistant("voiceAssistDevInfo", JSON.toJSONString(mDeviceInfo));
        }
    }

    private void sendVoiceAssistInfo() {
        Logger.info(TAG, "send voice assist info to central");
        VoiceAssistEntity voiceAssistEntity = buildVoiceAssistEntity();
        if (mProfileReporter != null && voiceAssistEntity != null) {
            mProfileReporter.reportToLinkAssistant("voiceAssist", JSON.toJSONString(voiceAssistEntity));
        }
    }

    /**
     * Converts the percent to a stream level and sets it with flags 0; does nothing without a
     * context or AudioManager.
     */
    private void setVolume(int percentVolume) {
        if (mContext == null) {
            return;
        }
        Object service = mContext.getSystemService(Context.AUDIO_SERVICE);
        if (!(service instanceof AudioManager)) {
            return;
        }
        AudioManager audioManager = (AudioManager) service;
        audioManager.setStreamVolume(TYPE_VOLUME, transToVoiceVolume(percentVolume), 0);
    }

    /**
     * Scales a level from 0..15 to 0..100, rounding to nearest, e.g. 15 gives 100 and 1 gives 7.
     */
    private int transToPercent(int volume) {
        return Math.round(volume * HUNDRED_PERCENT * 1.0f / MAX_VOLUME);
    }

    /**
     * Inverse scaling, e.g. 47 gives round(7.05) = 7, so a read-then-write round trip keeps the
     * level.
     */
    private int transToVoiceVolume(int percent) {
        return Math.round(percent * MAX_VOLUME * 1.0f / HUNDRED_PERCENT);
    }

    /**
     * Makes sure triggerHomeHubConnect changes value. If it is already 1, it is written 0 and
     * then, 100 ms later through TRIGGER_CENTRAL_CONNECT, written back to 1; otherwise it is
     * written 1. Either way it ends at 1 after a visible change. Needs mContext, so init calls it
     * after storing the context.
     */
    private void triggerCentralConnect() {
        Logger.info(TAG, "trigger central connect");
        int value = Settings.Secure.getInt(mContext.getContentResolver(), "triggerHomeHubConnect", 0);
        Logger.info(TAG, "trigger central connect, trigger value is " + value);
        if (value == 1) {
            Settings.Secure.putInt(mContext.getContentResolver(), "triggerHomeHubConnect", 0);
            getHandlerInstance().sendEmptyMessageDelayed(TRIGGER_CENTRAL_CONNECT, 100);
        } else {
            Settings.Secure.putInt(mContext.getContentResolver(), "triggerHomeHubConnect", 1);
        }
    }

    /**
     * 构建PreWakeUpInfo实体
     *
     * @param wakeWord 唤醒词
     * @return PreWakeUpInfo
     */
    public PreWakeUpInfo buildPreWakeUpInfo(String wakeWord) {
        // 当前唤醒id
        mWakeUpId = CommonUtil.getRandomNumber(WAKEUP_ID_LENGTH);
        // Each call replaces the current id, so a hub result for an earlier wake-up no longer
        // matches in parseCentralCoordinationResult; the id is logged only in fuzzed form.
        Logger.info(TAG, "build pre wake info, wake up id is " + CommonUtil.fuzzy(String.valueOf(mWakeUpId)));
        PreWakeUpInfo preWakeUpInfo = new PreWakeUpInfo();
        preWakeUpInfo.setWakeWord(wakeWord);
        preWakeUpInfo.setId(String.valueOf(mWakeUpId));
        preWakeUpInfo.setPreWakeUpTs(CommonUtil.getUtcTime(System.currentTimeMillis()));
        if (mDeviceInfo != null) {
            preWakeUpInfo.setDeviceId(mDeviceInfo.getDeviceId());
        }
        return preWakeUpInfo;
    }

    /**
     * 获取CentralWakeUpInfo实体
     *
     * @param sceneInfo sceneInfo实体
     * @return CentralWakeUpInfo
     */
    public CentralWakeUpInfo buildWakeUpInfo(SceneInfo sceneInfo) {
        // Reuses the id from the last buildPreWakeUpInfo call, so that call must come first for
        // the same wake-up; the volume is reported as a percentage.
        CentralWakeUpInfo centralWakeUpInfo = new CentralWakeUpInfo(sceneInfo);
        centralWakeUpInfo.setId(String.valueOf(mWakeUpId));
        centralWakeUpInfo.setVolume(getVolume());
        if (mDeviceInfo != null) {
            centralWakeUpInfo.setDeviceId(mDeviceInfo.getDeviceId());
        }
        return centralWakeUpInfo;
    }

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public String getDeviceId() {
        // Requires device info stored by onDeviceConnectToCentral, because mDeviceInfo is read
        // without a null check.
        return mDeviceInfo.getDeviceId();
    }

    /**
     * 获取中枢支持的设备id列表size
     *
     * @return 中枢支持的设备id列表size
     */
    public int getSupportDeviceIdListSize() {
        // Reports 1 rather than 0 when device info or the list is missing or the list is empty;
        // parseCentralCoordinationResult passes 0 for a null list instead.
        if (mDeviceInfo == null || mSupportDeviceIdList == null || mSupportDeviceIdList.isEmpty()) {
            return 1;
        }
        int size = mSupportDeviceIdList.size();
        Logger.info(TAG, "supportDeviceIdList's size is" + size);
        return size;
    }

    /**
     * 获取本次唤醒id
     *
     * @return int 本次唤醒id
     */
    public int getWakeUpId() {
        return mWakeUpId;
    }

    /**
     * 初始化
     *
     * @param wakeupCoordinator 唤醒协调器
     * @param context           上下文
     * @param profileReporter   ProfileReporter
     */
    public void init(IWakeupCoordinator wakeupCoordinator, Context context, ProfileReporter profileReporter) {
        Logger.info(TAG, "wake up coordinator manager init");
        mWakeupCoordinator = wakeupCoordinator;
        mContext = context;
        mProfileReporter = profileReporter;
        initVoiceListenerContentObserver();
        HandlerThread handlerThread = new HandlerThread("WakeUpHandlerManagerThread");
        handlerThread.start();
        mHandler = new WakeupHandler(handlerThread.getLooper() == null ? Looper.getMainLooper() : handlerThread.getLooper());
        // Runs after mContext is assigned, since the toggle writes through its ContentResolver.
        triggerCentralConnect();
    }

    /**
     * 是否需要中枢协调
     *
     * @return 中枢协调结果
     */
    public boolean isNeedCoordination() {
        // True only when this device is in the list together with at least one other device, e.g.
        // a list holding only this device's id gives false and adding a second id gives true.
        if (mDeviceInfo == null || mSupportDeviceIdList == null || mSupportDeviceIdList.isEmpty()) {
            return false;
        }
        String deviceId = mDeviceInfo.getDeviceId();
        boolean result = mSupportDeviceIdList.contains(deviceId) && mSupportDeviceIdList.size() > 1;
        Logger.info(TAG, "is need coordination " + result);
        return result;
    }

    /**
     * 是否协调
     *
     * @return 是否协调
     */
    public boolean isSupportCoordination() {
        // Needs both acceptance by the hub and a wake word other than the excluded one.
        boolean result = mIsResponse && isWakewordSupportHostCoord();
        Logger.info(TAG, "host coordination state is " + result);
        return result;
    }

    /**
     * 设备连接到中枢反馈的消息
     *
     * @param jsonData 设备信息
     */
    public void onDeviceConnectToCentral(String jsonData) {
        Logger.info(TAG, "on device connect to central");
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(TAG, "on device connect to central, data is empty");
            return;
        }
        // A blank or unparsable payload keeps the previous device info and starts no registration.
        VoiceAssistDeviceInfoEntity voiceAssistDeviceInfoEntity = JSON.parseObject(jsonData, VoiceAssistDeviceInfoEntity.class);
        if (voiceAssistDeviceInfoEntity == null) {
            Logger.error(TAG, "on device connect to central, data parse entity is error");
            return;
        }
        mDeviceInfo = voiceAssistDeviceInfoEntity;
        Logger.info(TAG, "on device connect to central, device id is "
            + CommonUtil.fuzzy(voiceAssistDeviceInfoEntity.getDeviceId()), true);
        // Each connect starts a new registration round carrying the new device info.
        connectToCentral();
    }

    /**
     * 设备断开连接到中枢反馈的消息
     */
    public void onDeviceDisconnectToCentral() {
        Logger.info(TAG, "on device disconnect to central", true);
        // Only clears acceptance; no registration is scheduled, and any queued half-hourly
        // CONNECT_TO_CENTRAL stays pending.
        mIsResponse = false;
    }

    /**
     * 解析中枢putProfile上报的结果
     *
     * @param jsonData json结果
     */
    public void parseCentralCoordinationResult(String jsonData) {
        Logger.info(TAG, "parse central coordination result");
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(TAG, "put profile json data is empty");
            return;
        }
        CentralWakeUpInfo result = JSON.parseObject(jsonData, CentralWakeUpInfo.class);
        if (result == null) {
            Logger.error(TAG, "parse central coordination result,result is null");
            return;
        }
        // Compares the string form of mWakeUpId with the result's id, so a result for a wake-up
        // replaced by a newer buildPreWakeUpInfo call is ignored.
        if (!TextUtils.equals(String.valueOf(mWakeUpId), result.getId())) {
            Logger.error(TAG, "parse central coordination result,wake up id is invalid,now wake up id is "
                + CommonUtil.fuzzy(String.valueOf(mWakeUpId)) + ",parse wake up id is " + CommonUtil.fuzzy(result.getId()));
            return;
        }
        // This device answers when the hub's chosen device id equals its own; with no device info
        // yet it answers by default.
        boolean isResponse = mDeviceInfo == null || TextUtils.equals(mDeviceInfo.getDeviceId(), result.getDeviceId());
        Logger.info(TAG, "put profile,is response " + isResponse);
        if (mWakeupCoordinator == null) {
            Logger.error(TAG, "put profile,coordinator is null");
            return;
        }
        // Passes 0 when no device list has arrived yet.
        int size = mSupportDeviceIdList == null ? 0 : mSupportDeviceIdList.size();
        mWakeupCoordinator.onCentralCoordinationResult(isResponse, size);
    }

    /**
     * 解析语音助手的请求消息
     *
     * @param jsonData 请求数据
     */
    public void parseVoiceAssist(String jsonData) {
        Logger.info(TAG, "parse voice assist");
        if (TextUtils.isEmpty(jsonData)) {
            Logger.error(TAG, "parse voice assist json data is null");
            return;
        }
        JSONObject jsonObject = JSON.parseObject(jsonData);
        if (jsonObject == null) {
            return;
        }
        // Keys are checked in this order and only the first match is handled. A message with both
        // smartWakeUpDevIdList and hssSmartWakeUpSwitch goes to parseDeviceIdList, which reads the
        // switch itself, and a message with none of the keys is ignored.
        if (jsonObject.containsKey("volume")) {
            parseVoiceMessage(jsonObject);
        } else if (jsonObject.containsKey("smartWakeUpDevIdList")) {
            parseDeviceIdList(jsonObject);
        } else if (jsonObject.containsKey("hssSmartWakeUpSwitch")) {
            parseCoordinationSwitch(jsonObject);
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        Logger.info(TAG, "manager release");
        if (mHandler != null) {
            // Drops pending retries, assist reports and the delayed toggle write before the looper
            // stops.
            mHandler.removeCallbacksAndMessages(null);
            // The main looper must never be quit, so when the handler fell back to it, only its
            // messages are cleared.
            if (mHandler.getLooper() != Looper.getMainLooper()) {
                mHandler.getLooper().quitSafely();
            }
        }
        if (mContext != null) {
            ContentResolver contentResolver = mContext.getContentResolver();
            for (ContentObserver contentObserver : mContentObservers) {
                contentResolver.unregisterContentObserver(contentObserver);
            }
        }
        mContentObservers.clear();
        mWakeupCoordinator = null;
        mContext = null;
        // Resetting the singleton means the next getInstance returns a new instance that needs
        // init again; device info and the supported list are not carried over.
        sWakeupCoordinatorManager = null;
    }

    /**
     * 工作线程Handler，负责消息处理
     */
    public class WakeupHandler extends Handler {
        /**
         * 构造函数
         *
         * @param looper 事件Looper
         */
        public WakeupHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.info(TAG, "manager handle message what is " + msg.what);
            // Code 1 sends the voice-assistant report, 2 runs the next retry step, 3 restarts
            // registration as the half-hourly refresh, and 4 completes the setting toggle by
            // writing 1.
            switch (msg.what) {
                case SEND_VOICE_ASSIST_TO_CENTRAL:
                    sendVoiceAssistInfo();
                    break;
                case REGISTER_CENTRAL:
                    registerCentral();
                    break;
                case CONNECT_TO_CENTRAL:
                    connectToCentral();
                    break;
                case TRIGGER_CENTRAL_CONNECT:
                    Settings.Secure.putInt(mContext.getContentResolver(), "triggerHomeHubConnect", 1);
                    break;
                default:
                    Logger.info(TAG, "manager handle message what is invalid");
            }
        }
    }
}
