/*
 * Builds the client context that travels with a voice recognition request. getRecognizeContextPara
 * copies the caller's Intent and parses any existing "client_context" extra into a
 * RecognizeContext. It then runs a fixed chain of generate* steps, each adding fields or
 * sub-objects under named context sections, mostly System/ClientContext, and serializes the result
 * back into the copy's "client_context" extra. Several steps prefer values that the cache* and
 * preload methods stored in MemoryCache and query live only when no cached key exists. Timed steps
 * record elapsed milliseconds per key in one shared JsonObject, which reportDelay sends once the
 * chain ends. getAiCallRecognizeContextPara and removeRejectionMode are shorter paths for
 * call-assistant requests and for turning rejection off, and the isMediaPlaying and isVaReading
 * helpers read a built context back.
 */
package com.huawei.vassistant.phonebase.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.bean.agent.AgentInfo;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.LocationUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.commonservice.api.bluetooth.HeadsetScoService;
import com.huawei.vassistant.commonservice.api.bluetooth.QueryBtDevice;
import com.huawei.vassistant.commonservice.api.hicall.HiCallService;
import com.huawei.vassistant.commonservice.api.hms.HmsService;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.commonservice.util.BluetoothUtil;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.R;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.AppInfo;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * 对话上下文获取工具
 */
public class BaseDialogContextUtil {

    public static final String TAG = BaseDialogContextUtil.class.getSimpleName();
    /**
     * Start modes for which isFirstDialogStartMode reports true, which makes
     * generateStartModeContext add firstDialog=true. Any mode outside this list, including a null
     * mode, adds nothing.
     */
    public static final List<String> firstDialogModes = Arrays.asList("power", "wakeupCustomize", "wakeupOriginal", "icon");

    /**
     * 获取对话上下文参数
     *
     * @param intent 请求参数
     * @return 上下文参数
     */
    public static Intent getRecognizeContextPara(Intent intent) {
        VaLog.d(TAG, "getRecognizeContextPara begin");
        // The same timestamp is the delay-report start time for VOICE_RECOGNIZE_CREATE and the
        // base for the total cost logged at the end of the build.
        long timePointBegin = System.currentTimeMillis();
        // Collects per-step timings as key to elapsed milliseconds, e.g. {"screenReaderMode": 3,
        // "isCharging": 1}. reportDelay attaches the whole object as one string detail.
        JsonObject openSourceObject = new JsonObject();
        DelayReporter.DelayState.VOICE_RECOGNIZE_CREATE.startTime = timePointBegin;

        // The caller's Intent is not written to: a copy carrying the same extras is filled and
        // returned, and a null Intent yields a fresh Intent holding only the built context.
        Intent startDialogIntent = intent == null ? new Intent() : new Intent(intent);

        // Starts from whatever context the caller already placed in the extra, so the chain adds
        // to it rather than beginning from an empty context.
        RecognizeContext recognizeContext = getRecognizeContext(startDialogIntent);
        // Order matters where steps change shared state. generateClientContext runs
        // generateStartModeContext, which resets the coordination wakeup flag, and
        // generateWakeupIdContext, which clears the stored wakeupId, so a second build reports
        // different values for both.
        recognizeContext = generateClientContext(recognizeContext, startDialogIntent, openSourceObject);
        recognizeContext = generateCalledTypeContext(recognizeContext, startDialogIntent);
        recognizeContext = generatePcModeContext(recognizeContext);
        recognizeContext = generateClarifyTypeContext(recognizeContext, startDialogIntent);
        recognizeContext = IntelligentUtil.addContext(recognizeContext);
        recognizeContext = generateSimulatingClickContext(recognizeContext);
        recognizeContext = generateSupportedLanguagesContext(recognizeContext);
        recognizeContext = generateCurrentAlarmInfoContext(recognizeContext);
        // generateRealMachineTestContext is reached only while that mode is on, so outside it the
        // section is absent rather than written as false.
        if (RealMachineTestUtil.isInRealMachineMode()) {
            recognizeContext = generateRealMachineTestContext(recognizeContext);
        }
        // Runs before generateDeviceContext, so hot words that the visibility check in
        // setClientContextAppProperty clears later in this build are still sent this time and only
        // disappear from later builds.
        recognizeContext = generateHotWordsContext(recognizeContext);
        recognizeContext = generateReaderStateContext(recognizeContext);
        recognizeContext = DialogContextUtil.addVideoPlayerContext(recognizeContext);
        recognizeContext = generateVadFrontTimeContext(recognizeContext);
        // Device steps run near the end and hold most of the timed entries: navigation, call
        // service, Bluetooth, skill learn id, clock and calendar apps, music, foreground app and
        // charging state.
        recognizeContext = generateDeviceContext(recognizeContext, openSourceObject);
        // Every request built here gets isSupportRejection set to true. removeRejectionMode can
        // later set it to false on an Intent already built.
        recognizeContext = setSupportRejection(recognizeContext);
        recognizeContext = generateTipsContext(recognizeContext);
        // Both of these steps read the current agent from BusinessSession. The first one does
        // nothing while the half screen is active.
        generateDeepSeekContext(recognizeContext);
        generateAgentSwitchContext(recognizeContext);
        // The context is serialized once, after every step has run. The same JSON string is logged
        // and stored in the Intent.
        String finalStr = GsonUtils.toJson(recognizeContext);
        VaLog.info(TAG, "voiceContext : {}", finalStr);
        startDialogIntent.putExtra("client_context", finalStr);
        long timePointEnd = System.currentTimeMillis();
        VaTrace.logInfo(TAG, "getRecognizeContextPara end, cost {}", timePointEnd - timePointBegin);
        // reportDelay also resets VassistantConfig, and it runs after every step that reads
        // VassistantConfig, including the trigger-word read in generateStartModeContext.
        reportDelay(openSourceObject);
        return startDialogIntent;
    }

    /**
     * Parses the "client_context" string extra back into a RecognizeContext. A null Intent, an
     * absent extra, or a parse result of null all yield a new empty RecognizeContext, so callers
     * never receive null.
     */
    @NonNull
    public static RecognizeContext getRecognizeContext(Intent intent) {
        RecognizeContext context = null;
        if (intent != null && intent.hasExtra("client_context")) {
            context = GsonUtils.fromJson(SecureIntentUtil.getStringExtra(intent, "client_context"), RecognizeContext.class);
        }
        return context == null ? new RecognizeContext() : context;
    }

    /**
     * Call-assistant variant: copies the Intent, keeps any context already in it, and adds only
     * the AI-call and ASR timeout fields. It skips the full generate chain, the timing object and
     * the delay report. The two generators read extras from the original intent, whose extras the
     * copy mirrors.
     */
    public static Intent getAiCallRecognizeContextPara(Intent intent) {
        Intent startDialogIntent = intent == null ? new Intent() : new Intent(intent);
        RecognizeContext recognizeContext = getRecognizeContext(startDialogIntent);
        recognizeContext = generateAiCallContext(recognizeContext, intent);
        recognizeContext = generateAiCallAsrContext(recognizeContext, intent);
        startDialogIntent.putExtra("client_context", GsonUtils.toJson(recognizeContext));
        return startDialogIntent;
    }

    /**
     * Rewrites the context extra on the given Intent itself and sets isSupportRejection to false.
     * A null Intent is ignored, and an Intent without a context extra receives a fresh context
     * holding this flag.
     */
    public static void removeRejectionMode(Intent intent) {
        if (intent == null) {
            return;
        }
        RecognizeContext recognizeContext = getRecognizeContext(intent);
        recognizeContext = putClientContext(recognizeContext, "isSupportRejection", new JsonPrimitive(Boolean.FALSE));
        String finalStr = GsonUtils.toJson(recognizeContext);
        VaLog.info(TAG, "removeRejectionMode : {}", finalStr);
        intent.putExtra("client_context", finalStr);
    }

    /**
     * Chooses the ASR vadfonttimems value, as a string of milliseconds, from the Intent's
     * call-mode extras.
     */
    public static RecognizeContext generateAiCallAsrContext(RecognizeContext voiceContext, Intent intent) {
        JsonObject systemObj = new JsonObject();
        // In "auto" mode, the first recognition without prologue text waits for the answer audio
        // plus 7 seconds; e.g. answerAudioLength 5 gives 5 * 1000 + 7000 = 12000. Other auto turns
        // use 7000. Any other mode, including an absent aiCallMode extra, uses 55000.
        if (TextUtils.equals(SecureIntentUtil.getStringExtra(intent, "aiCallMode"), "auto")) {
            boolean isFirstRecognize =  SecureIntentUtil.getBooleanExtra(intent, "isFirstRecognize", false);
            boolean isPrologueText =  SecureIntentUtil.getBooleanExtra(intent, "isPrologueText", false);
            if (isFirstRecognize && !isPrologueText) {
                systemObj.addProperty("vadfonttimems", String.valueOf(SecureIntentUtil.getIntExtra(intent, "answerAudioLength", 0) * 1000 + 7000));
            } else {
                systemObj.addProperty("vadfonttimems", "7000");
            }
        }else{
            systemObj.addProperty("vadfonttimems", "55000");
        }
        // The value goes in as a whole System/ASRSettingsParameter object through putContext, not
        // as a single ClientContext key.
        return VoiceContextUtil.putContext(voiceContext, "System", "ASRSettingsParameter", systemObj);
    }

    /**
     * Shared writer for one key inside the System/ClientContext payload. Most generators in this
     * class go through it or through putClientContextBoolean.
     */
    public static RecognizeContext putClientContext(RecognizeContext voiceContext, final String key, JsonElement value) {
        return VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext", key, value);
    }

    /**
     * Stores the current time minus time in openSourceObject under the same key, then stores the
     * boolean. Java evaluates arguments left to right, so the callers' System.currentTimeMillis()
     * argument is taken before their value expression runs, and the recorded cost includes that
     * query.
     */
    public static RecognizeContext putTimedClientContext(RecognizeContext voiceContext,
                                      final String key,
                                      long time,
                                      boolean value,
                                      JsonObject openSourceObject) {
        openSourceObject.addProperty(key, System.currentTimeMillis() - time);
        return VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext", key, new JsonPrimitive(value));
    }

    /**
     * Times the setClientContextAppProperty call for one package under key. An empty package name
     * skips the lookup and leaves the context unchanged, but a near-zero cost is still recorded
     * under the key.
     */
    public static RecognizeContext generateAppContext(RecognizeContext voiceContext,
                                      final String key,
                                      String pkgName,
                                      JsonObject openSourceObject) {
        long time = System.currentTimeMillis();
        VaLog.info(TAG, "pkgName: {}", pkgName);
        RecognizeContext newVoiceContext =
                TextUtils.isEmpty(pkgName) ? voiceContext : setClientContextAppProperty(voiceContext, key, pkgName);
        openSourceObject.addProperty(key, System.currentTimeMillis() - time);
        return newVoiceContext;
    }

    /**
     * Warms MemoryCache with package details keyed by the given name. setClientContextAppProperty
     * checks the cache using the name returned by convertPackageName before it falls back to
     * PackageManager.
     */
    public static void preloadAppInfo(String pkgName) {
        getAppInfo(pkgName).ifPresent(appInfo -> cacheAppInfo(pkgName, appInfo));
    }

    /**
     * Builds AppInfo from PackageManager.getPackageInfo with flags 0. The result is empty when
     * there is no PackageManager, the name is empty, the package is not found, or a
     * RuntimeException occurs.
     */
    public static Optional<AppInfo> getAppInfo(String pkgName) {
        PackageManager pm = AppConfig.getContext().getPackageManager();
        if (pm == null || TextUtils.isEmpty(pkgName)) {
            return Optional.empty();
        }
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, 0);
            if (pkgInfo != null) {
                AppInfo appInfo = new AppInfo();
                appInfo.setVersion(pkgInfo.versionName);
                appInfo.setAppName(
                        getAppLabel(pkgInfo.applicationInfo, pm).orElse(""));
                appInfo.setPackageName(pkgName);
                return Optional.of(appInfo);
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            VaLog.d(TAG, "");
        }
        return Optional.empty();
    }

    /**
     * Returns empty only when applicationInfo is null. Otherwise it returns the loaded label as a
     * string.
     */
    public static Optional<String> getAppLabel(ApplicationInfo applicationInfo, PackageManager pm) {
        if (applicationInfo == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(applicationInfo.loadLabel(pm).toString());
    }

    /**
     * Entries stored here are read back with containsKey and getOrDefault in
     * setClientContextAppProperty, keyed by package name.
     */
    public static void cacheAppInfo(String key, AppInfo appInfo) {
        MemoryCache.put(key, appInfo);
    }

    /**
     * Adds vassistantReaderState only when a non-empty readerStatus is cached. isForeground
     * defaults to false when it is not cached. isVaReading later treats the state value "reading"
     * as active.
     */
    public static RecognizeContext generateReaderStateContext(RecognizeContext voiceContext) {
        if (TextUtils.isEmpty((String) MemoryCache.get("readerStatus", ""))) {
            return voiceContext;
        }
        JsonObject readerStateObj = new JsonObject();
        readerStateObj.addProperty("state", MemoryCache.get("readerStatus", ""));
        readerStateObj.addProperty("isForeground", MemoryCache.get("readerIsForeground", Boolean.FALSE));
        return VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext", "vassistantReaderState", readerStateObj);
    }

    /**
     * Writes toolbarStatus as {deepseek: value}, taking the value from the chips switch-state map
     * under a fixed prefix joined with the current agent id. A map without that key gives null,
     * which Gson's addProperty stores as JSON null. The step is skipped while the half screen is
     * active.
     */
    public static RecognizeContext generateDeepSeekContext(RecognizeContext voiceContext) {
        if (VoiceSession.isHalfScreenActive()) {
            VaLog.warn(TAG, "generateDeepSeekContext isHalfScreenActive true, return");
            return voiceContext;
        }
        JsonObject deepseekObj = new JsonObject();
        AgentInfo agentInfo = BusinessSession.getAgentInfo();
        String deepSeekSwitch = (String) ChipsJumpUtils.getSwitchStateMap().get("深度思考开关*"
                + agentInfo.getId());
        VaLog.warn(TAG, "generateDeepSeekContext deepSeekSwitch:" + deepSeekSwitch);
        deepseekObj.addProperty("deepseek", deepSeekSwitch);
        putClientContext(voiceContext, "toolbarStatus", deepseekObj);
        return voiceContext;
    }

    /**
     * Adds tipsText and tipsPackage independently, each only when non-empty. The package comes
     * from the cached TipsInfoBean, or from a new default bean when none is cached;
     * TextUtils.isEmpty also treats a null package as empty.
     */
    public static RecognizeContext generateTipsContext(RecognizeContext voiceContext) {
        String tipsPackage = MemoryCache.get("tipInfo", new TipsInfoBean()).getPkg();
        String tipsText = MemoryCache.getOrDefault("tips_content", "");
        if (!TextUtils.isEmpty(tipsText)) {
            voiceContext =  putClientContext(voiceContext, "tipsText", new JsonPrimitive(tipsText));
        }
        if (!TextUtils.isEmpty(tipsPackage)) {
            voiceContext =  putClientContext(voiceContext, "tipsPackage", new JsonPrimitive(tipsPackage));
        }
        return voiceContext;
    }

    /**
     * Refreshes the recognize session's top activity package first. Each device step here is
     * passed the shared openSourceObject, so all of them contribute timing entries.
     */
    public static RecognizeContext generateDeviceContext(RecognizeContext voiceContext, JsonObject openSourceObject) {
        VoiceRecognizeSession.getInstance().updateTopActivityPackage();
        voiceContext = DialogContextUtil.addNavigationContext(voiceContext, openSourceObject);
        voiceContext = generateHicallContext(voiceContext, openSourceObject);
        voiceContext = generateBluetoothContext(voiceContext, openSourceObject);
        voiceContext = generateSkillLearnContext(voiceContext, openSourceObject);
        voiceContext = generateAppContext(voiceContext, "clockApp", PackageNameConst.DESKCLOCK_RESOLVED, openSourceObject);
        voiceContext = generateAppContext(voiceContext, "calendarApp", PackageNameConst.CALENDAR_PACKAGE, openSourceObject);
        voiceContext = DialogContextUtil.addMusicContext(voiceContext, openSourceObject);
        voiceContext = generateForegroundAppInfo(voiceContext, openSourceObject);
        voiceContext = generateChargingContext(voiceContext, openSourceObject);
        return voiceContext;
    }

    /**
     * Fixed ASR option with eventDetectMod set to false. Only the AI-call context uses it.
     */
    @NonNull
    public static JsonObject createAsrOption() {
        JsonObject asrOption = new JsonObject();
        asrOption.addProperty("eventDetectMod", Boolean.FALSE);
        return asrOption;
    }

    /**
     * With Bluetooth off, returns bluetoothSwitch false and an empty device list. Otherwise it
     * returns true plus one entry per bonded device from QueryBtDevice; e.g. two bonded headsets
     * give an array of two name/alias objects.
     */
    public static JsonObject createBluetoothInfo() {
        JsonObject jsonObject;
        JsonArray btDeviceArray;

        jsonObject = new JsonObject();
        if (!BluetoothUtil.isBluetoothEnabled()) {
            jsonObject.addProperty("bluetoothSwitch", Boolean.FALSE);
            jsonObject.add("bluetoothDevices", new JsonArray());
            return jsonObject;
        }
        btDeviceArray = new JsonArray();
        VoiceRouter.get(QueryBtDevice.class).getBondedDevices()
                .forEach(device -> addBondedDevice(btDeviceArray, device));
        jsonObject.addProperty("bluetoothSwitch", Boolean.TRUE);
        jsonObject.add("bluetoothDevices", btDeviceArray);
        return jsonObject;
    }

    /**
     * Appends one {deviceName, aliasName} node, with both values taken from BluetoothUtil, for the
     * given device.
     */
    public static void addBondedDevice(JsonArray btDeviceArray, BluetoothDevice device) {
        JsonObject btDeviceNode = new JsonObject();
        btDeviceNode.addProperty("deviceName", BluetoothUtil.getDeviceName(device));
        btDeviceNode.addProperty("aliasName", BluetoothUtil.getDeviceAlias(device));
        btDeviceArray.add(btDeviceNode);
    }

    /**
     * Snapshot used by generateChargingContext. While this key exists, that snapshot is used
     * instead of a live DeviceUtil query.
     */
    public static void cacheChargingState() {
        MemoryCache.put("isCharging", DeviceUtil.isCharging());
    }

    public static RecognizeContext generateChargingContext(RecognizeContext voiceContext, JsonObject openSourceObject) {
        long time = System.currentTimeMillis();
        // The cached value wins whenever the key is present. Only an absent key triggers the live
        // charging query.
        boolean isCharging = MemoryCache.containsKey("isCharging")
                ? MemoryCache.getOrDefault("isCharging", false)
                : DeviceUtil.isCharging();
        RecognizeContext newVoiceContext = putClientContextBoolean(voiceContext, "isCharging", isCharging);
        openSourceObject.addProperty("isCharging", System.currentTimeMillis() - time);
        return newVoiceContext;
    }

    /**
     * Snapshot used by isScoConnected. While the key exists, the live HeadsetScoService query is
     * skipped.
     */
    public static void cacheScoState() {
        MemoryCache.put("isScoConnected", VoiceRouter.get(HeadsetScoService.class).isScoConnected());
    }

    /**
     * Prefers the cached SCO state when its key exists and otherwise asks HeadsetScoService live.
     */
    public static boolean isScoConnected() {
        boolean sco;

        if (MemoryCache.containsKey("isScoConnected")) {
            sco = MemoryCache.getOrDefault("isScoConnected", false);
        } else {
            sco = VoiceRouter.get(HeadsetScoService.class).isScoConnected();
        }
        return sco;
    }

    /**
     * Any status other than "none" counts as active. For "none", the result falls back to whether
     * any Bluetooth audio device is present.
     */
    public static boolean isAudioDeviceActive(String bluetoothStatus) {
        if (!TextUtils.equals("none", bluetoothStatus)) {
            return true;
        }
        return BluetoothUtil.hasBluetoothAudioDevice();
    }

    /**
     * The status is one of four strings. A2DP connected with SCO connecting or connected gives
     * "sco&a2dp", A2DP alone gives "a2dp", SCO alone gives "sco", and neither gives "none".
     * isAudioDeviceActive and bluetoothInfo are written before bluetoothStatus, and the timing is
     * recorded just before that last write.
     */
    public static RecognizeContext generateBluetoothContext(RecognizeContext voiceContext, JsonObject openSourceObject) {
        String bluetoothStatus;
        long time = System.currentTimeMillis();
        HeadsetScoService scoService = VoiceRouter.get(HeadsetScoService.class);
        if (BluetoothUtil.isA2dpConnected()) {
            bluetoothStatus = scoService.isConnectingSco() || isScoConnected() ? "sco&a2dp" : "a2dp";
        } else {
            bluetoothStatus = scoService.isConnectingSco() || isScoConnected() ? "sco" : "none";
        }
        VaLog.d(TAG, "generateBluetoothContext : {}", bluetoothStatus);
        JsonPrimitive isAudioDeviceActive = new JsonPrimitive(isAudioDeviceActive(bluetoothStatus));
        putClientContext(voiceContext, "isAudioDeviceActive", isAudioDeviceActive);
        JsonObject btInfo = createBluetoothInfo();
        putClientContext(voiceContext, "bluetoothInfo", btInfo);

        openSourceObject.addProperty("bluetoothStatus",
                System.currentTimeMillis() - time);
        return putClientContext(voiceContext, "bluetoothStatus", new JsonPrimitive(bluetoothStatus));
    }

    /**
     * True only when the calledType extra is present and equals "deeplink". An absent or empty
     * extra gives false.
     */
    public static boolean isExternalDeeplink(Intent intent) {
        if (!SecureIntentUtil.hasExtra(intent, "calledType")) {
            return false;
        }
        String calledType = SecureIntentUtil.getStringExtra(intent, "calledType");
        return !TextUtils.isEmpty(calledType) && TextUtils.equals(calledType, "deeplink");
    }

    public static RecognizeContext putClientContextBoolean(RecognizeContext voiceContext, final String key, boolean value) {
        return VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext", key, new JsonPrimitive(value));
    }

    /**
     * Overrides the ASR front VAD time only when a non-empty string is cached under vadfonttimems.
     * It runs after any value the AI-call path would write, because that path is separate.
     */
    public static RecognizeContext generateVadFrontTimeContext(RecognizeContext voiceContext) {
        String time = MemoryCache.getOrDefault("vadfonttimems", "");
        VaLog.info(TAG, "vadfonttimems: {}", time);
        if (TextUtils.isEmpty(time)) {
            return voiceContext;
        }
        JsonObject systemObj = new JsonObject();
        systemObj.addProperty("vadfonttimems", time);
        return VoiceContextUtil.putContext(voiceContext, "System", "ASRSettingsParameter", systemObj);
    }

    /**
     * Adds clarifyType only when the Intent carries a non-empty value. An absent extra falls back
     * to "" and leaves the context unchanged.
     */
    public static RecognizeContext generateClarifyTypeContext(RecognizeContext voiceContext, Intent intent) {
        String clarifyType = SecureIntentUtil.getStringExtraOrDefault(intent, "clarifyType", "");
        if (TextUtils.isEmpty(clarifyType)) {
            return voiceContext;
        }
        VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext", "clarifyType", new JsonPrimitive(clarifyType));
        return voiceContext;
    }

    /**
     * Adds calledType only when the extra exists and is non-empty. isExternalDeeplink separately
     * reports whether that value is "deeplink".
     */
    public static RecognizeContext generateCalledTypeContext(RecognizeContext voiceContext, Intent intent) {
        if (!SecureIntentUtil.hasExtra(intent, "calledType")) {
            return voiceContext;
        }
        String calledType = SecureIntentUtil.getStringExtra(intent, "calledType");
        VaLog.d(TAG, "calledType: {}", calledType);
        if (!TextUtils.isEmpty(calledType)) {
            VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext", "calledType", new JsonPrimitive(calledType));
        }
        return voiceContext;
    }

    public static RecognizeContext generateClientContext(RecognizeContext voiceContext, Intent intent, JsonObject openSourceObject) {
        VaLog.d(TAG, "generateClientContext begin");
        // The two lock-screen branches are exclusive: with the SCREEN_LOCK_SWITCH feature
        // supported, the settings context is added, and otherwise the call context is added.
        if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            voiceContext = DialogContextUtil.addLockScreenSettingsContext(voiceContext);
        }
        if (!IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            voiceContext = DialogContextUtil.addLockScreenCallContext(voiceContext);
        }
        voiceContext = putTimedClientContext(voiceContext, "screenReaderMode", System.currentTimeMillis(),
                IaUtils.isScreenReaderEnabled(), openSourceObject);
        voiceContext = generateAecContext(voiceContext);
        voiceContext = putClientContextBoolean(voiceContext, "hiAiSwitchOn", IaUtils.isHiAiSwitchOn());
        boolean isXiaoyiApp = FeatureCustUtil.isXiaoyiApp;
        voiceContext = putClientContextBoolean(voiceContext, "isXiaoyiAPP", isXiaoyiApp);
        voiceContext = putClientContextBoolean(voiceContext, "isMiniFoldScreenActive", VoiceRouter.get(BaliDeviceService.class).isBaliSubScreenShowing());
        // isRefQaMode is sent only when the FeatureCustUtil flag is set and the current agent id
        // is "1". Any nonzero ref-QA mode counts as true.
        if (isXiaoyiApp && "1".equals(BusinessSession.getAgentInfo().getId())) {
            voiceContext = putClientContextBoolean(voiceContext, "isRefQaMode", VoiceSession.getRefQaMode() != 0);
        }
        voiceContext = putClientContextBoolean(voiceContext, "isInDriveMode", IaUtils.isDriveModeOn());
        voiceContext = putClientContextBoolean(voiceContext, "clockWakeUpScene", NoWakeupUtil.isNoWakeupSceneEnabled());
        voiceContext = generateStartModeContext(voiceContext);
        voiceContext = generateAbisContext(voiceContext);
        // In agent mode, generateAgentInfoContext adds the agent id and version unless the id is
        // "1", and isAgentMode plus agentMode "inAgentDialog" are set. Outside agent mode, none of
        // these keys is written.
        if (VoiceRouter.get(AgentService.class).isAgentMode()) {
            voiceContext = generateAgentInfoContext(voiceContext);
            voiceContext = putClientContextBoolean(voiceContext, "isAgentMode", true);
            voiceContext = putClientContext(voiceContext, "agentMode", new JsonPrimitive("inAgentDialog"));
        } else {
            VaLog.d(TAG, "do nothing");
        }
        if (isXiaoyiApp) {
            voiceContext = putClientContextBoolean(voiceContext, "isSupportAgent", true);
        }
        voiceContext = putTimedClientContext(voiceContext, "isLocationServiceOn", System.currentTimeMillis(),
                LocationUtil.isLocationEnabled(), openSourceObject);
        voiceContext = generateVoicePrintContext(voiceContext);
        voiceContext = generateAlarmRingState(voiceContext);
        voiceContext = generateUserCharacteristicsContext(voiceContext);
        voiceContext = generateAdRecommendContext(voiceContext);
        voiceContext = generateBusinessTypeContext(voiceContext);
        voiceContext = generateFullScreenContext(voiceContext);
        voiceContext = generateTopicModeContext(voiceContext);
        // isPermissionPopupEnable is written, always as true, only where PropertyUtil reports
        // popup support. Elsewhere the key is absent.
        if (PropertyUtil.isPermissionPopupSupported()) {
            voiceContext = generatePermissionPopupContext(voiceContext);
        }
        voiceContext = putTimedClientContext(voiceContext, "isSmartCall", System.currentTimeMillis(), IaUtils.isSmartCallOn(), openSourceObject);
        voiceContext = putClientContext(voiceContext, "isChildAccount",
                new JsonPrimitive(VoiceRouter.get(ChildService.class).isChildMode()));
        voiceContext = putTimedClientContext(voiceContext, "isMeeTimePrior", System.currentTimeMillis(), IaUtils.isMeetimePriorityOn(), openSourceObject);
        voiceContext = DialogContextUtil.addFeatureSupportContext(voiceContext);
        voiceContext = putClientContext(voiceContext, "asrnss", NssInfoUtils.buildRecordingInfo());
        // consumeChipsClicked is called exactly once per build, and its result is stored as
        // isChipsClicked.
        voiceContext = putClientContextBoolean(voiceContext, "isChipsClicked", ChipsUtil.consumeChipsClicked());
        voiceContext = DialogContextUtil.addChipsContext(voiceContext);
        voiceContext = putClientContextBoolean(voiceContext, "educationMode", VoiceSession.isEducationMode());
        voiceContext = generateIpModeContext(voiceContext);
        // isServiceBaseOnLocationInfo is written only when the location-service feature flag is
        // on.
        if (FeatureCustUtil.IS_SUPPORT_LOCATION_SERVICE) {
            voiceContext = generateLocationServiceContext(voiceContext);
        }
        voiceContext = putClientContextBoolean(voiceContext, "isExternalDeeplink", isExternalDeeplink(intent));
        // Reports true when either custom wakeup or custom response is supported, and is timed
        // like the other putTimedClientContext calls.
        voiceContext = putTimedClientContext(voiceContext, "isSupportCustomWakeupResponse",
                System.currentTimeMillis(), PropertyUtil.isCustomWakeupSupported() || PropertyUtil.isCustomResponseSupported(),
                openSourceObject);
        // 千人千面结果写入
        String ruleID = VoiceRouter.get(UserDecisionService.class).getRuleId();
        // privacyOption is added only for a non-empty rule id from UserDecisionService. Without
        // one, the key is absent.
        if (!TextUtils.isEmpty(ruleID)) {
            voiceContext = putClientContext(voiceContext, "privacyOption", createPrivacyOption(ruleID));
        }
        // Reads and clears the stored wakeupId, so it runs once per build and only the first build
        // after a wakeup carries a non-empty id.
        voiceContext = generateWakeupIdContext(voiceContext);
        voiceContext = DialogContextUtil.addToneContext(voiceContext);
        // ttsPreference is always the fixed value "AlwaysOn".
        voiceContext = putClientContext(voiceContext, "ttsPreference", new JsonPrimitive("AlwaysOn"));
        VaLog.d(TAG, "generateClientContext end");
        return voiceContext;
    }

    /**
     * Example: ruleId "r7" gives {personalizedRecommend: "1", audienceIdList: [{result: "1",
     * ruleId: "r7"}]}. The list always holds exactly this one entry.
     */
    public static JsonObject createPrivacyOption(String ruleId) {
        JsonObject userDecision = new JsonObject();
        JsonArray audienceIdList = new JsonArray();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("result", "1");
        jsonObject.addProperty("ruleId", ruleId);
        audienceIdList.add(jsonObject);
        userDecision.addProperty("personalizedRecommend", "1");
        userDecision.add("audienceIdList", audienceIdList);
        return userDecision;
    }

    /**
     * Sends "dark" when IaUtils.isDarkTheme2 reports a dark theme for the app context, and "light"
     * otherwise.
     */
    public static RecognizeContext generateTopicModeContext(RecognizeContext voiceContext) {
        String state = IaUtils.isDarkTheme2(AppConfig.getContext()) ? "dark" : "light";
        JsonPrimitive stateObj = new JsonPrimitive(state);
        return putClientContext(voiceContext, "topicMode", stateObj);
    }

    /**
     * Matches the top activity class name against three fixed classes in order and falls back to
     * "HalfScreen". isActivityOnTop also requires the keyguard to be unlocked, so a locked device
     * always reports "HalfScreen".
     */
    public static RecognizeContext generateBusinessTypeContext(RecognizeContext voiceContext) {
        String activityRunTop = AmsUtil.getTopActivityClassName();
        VaLog.info(TAG, "generateBusinessTypeContext activityRunTop {}", activityRunTop);
        String businessType;
        if (isActivityOnTop("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity", activityRunTop)) {
            businessType = "NormalScreen";
        } else if (isActivityOnTop("com.huawei.vassistant.fusion.FusionAssistantMainActivity", activityRunTop)) {
            businessType = "FusionScreen";
        } else if (isActivityOnTop("com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity", activityRunTop)) {
            businessType = "DriveScreen";
        } else {
            businessType = "HalfScreen";
        }
        return putClientContext(voiceContext, "businessType", new JsonPrimitive(businessType));
    }

    /**
     * Requires an exact class-name match and an unlocked keyguard. A null top activity never
     * matches a non-null name.
     */
    public static boolean isActivityOnTop(String activityName, String activityTop) {
        return TextUtils.equals(activityName, activityTop)
                && !KeyguardUtil.checkKeyguardLocked();
    }

    /**
     * Full screen only when the first main activity checked is on top, the keyguard is unlocked,
     * and the cached multi-window flag is false. An uncached flag counts as false.
     */
    public static RecognizeContext generateFullScreenContext(RecognizeContext voiceContext) {
        boolean isSpilitScreen = MemoryCache.get("isInMultiWindowMode", false);
        String activityRunTop = AmsUtil.getTopActivityClassName();
        boolean isFullScreen = isActivityOnTop("com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity",
                activityRunTop) && !isSpilitScreen;
        VaLog.d(TAG, "generateisFullScreenContext isSpilitScreen:{},isFullScreen:{},activityTop:{}", isSpilitScreen, isFullScreen, activityRunTop);
        return putClientContext(voiceContext, "isFullScreen", new JsonPrimitive(isFullScreen));
    }

    /**
     * Sends the user-characteristics master switch as a plain boolean.
     */
    public static RecognizeContext generateUserCharacteristicsContext(RecognizeContext voiceContext) {
        return putClientContextBoolean(voiceContext, "userCharacteristics", MasterSwitchesUtil.isUserCharacteristicsEnabled());
    }

    /**
     * firstDialog is set only for start modes listed in firstDialogModes, and startMode only when
     * non-empty. wakeUpWord is always an array holding the trigger word, or empty.
     */
    public static RecognizeContext generateStartModeContext(RecognizeContext voiceContext) {
        String startMode = VoiceDialog.getRecognizeStartMode();
        VaLog.d(TAG, "startMode = {}", startMode);
        if (isFirstDialogStartMode()) {
            putClientContextBoolean(voiceContext, "firstDialog", true);
        }
        if (!TextUtils.isEmpty(startMode)) {
            voiceContext = putClientContext(voiceContext, "startMode", new JsonPrimitive(startMode));
        }
        JsonArray jsonArray = new JsonArray();
        String word = VassistantConfig.getTriggerWord();
        if (!TextUtils.isEmpty(word)) {
            jsonArray.add(word);
        }
        voiceContext = putClientContext(voiceContext, "wakeUpWord", jsonArray);
        // The coordination wakeup flag is reported and then reset to false, so only the first
        // build after a coordinated wakeup sees true.
        voiceContext = VoiceContextUtil.putContextValue(voiceContext, "System", "ClientContext",
                "firstDialogAfterCoordination",
                new JsonPrimitive(WakeupStateManager.getInstance().isWakeupByCoordination()));
        WakeupStateManager.getInstance().setWakeupByCoordination(false);
        return voiceContext;
    }

    /**
     * Compares the current recognize start mode against firstDialogModes, with exact,
     * case-sensitive matching.
     */
    public static boolean isFirstDialogStartMode() {
        return firstDialogModes.contains(VoiceDialog.getRecognizeStartMode());
    }

    /**
     * Adds ipMode only when the cached IP_MODE_INFO has a non-empty mode name. A new default
     * IpModeUiInfo stands in when nothing is cached.
     */
    public static RecognizeContext generateIpModeContext(RecognizeContext voiceContext) {
        IpModeUiInfo ipModeUiInfo = MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo());
        String ipMode = ipModeUiInfo.getModeName();
        VaLog.d(TAG, "ipMode:{}", ipMode);
        if (!TextUtils.isEmpty(ipMode)) {
            voiceContext = putClientContext(voiceContext, "ipMode", new JsonPrimitive(ipMode));
        }
        return voiceContext;
    }

    /**
     * isOpenAsrAec is added as true when any one of the four conditions holds. Otherwise it is
     * omitted, never written as false.
     */
    public static RecognizeContext generateAecContext(RecognizeContext voiceContext) {
        boolean isOpen = PropertyUtil.isCustomWakeupSupported() || IaUtils.isDriveModeOn()
                || IaUtils.isScreenReaderEnabled() || NoWakeupUtil.isNoWakeupSceneEnabled();
        VaLog.info(TAG, "isOpenAec {}", isOpen);
        return isOpen ? putClientContextBoolean(voiceContext, "isOpenAsrAec", true) : voiceContext;
    }

    /**
     * Sends the location-recommend master switch. It is called only when the location-service
     * feature flag is on.
     */
    public static RecognizeContext generateLocationServiceContext(RecognizeContext voiceContext) {
        return putClientContext(voiceContext, "isServiceBaseOnLocationInfo",
                new JsonPrimitive(MasterSwitchesUtil.isLocationRecommendEnabled()));
    }

    /**
     * Leaves the context unchanged and only logs.
     */
    public static RecognizeContext generateVoicePrintContext(RecognizeContext voiceContext) {
        boolean voicePrintFromTerminal = false;
        VaLog.d(TAG, "voicePrintFromTerminal:{}", voicePrintFromTerminal);
        return voiceContext;
    }

    /**
     * Always writes true; generateClientContext calls it only where permission popups are
     * supported.
     */
    public static RecognizeContext generatePermissionPopupContext(RecognizeContext voiceContext) {
        return VoiceContextUtil.putContextValue(voiceContext,
                "System", "ClientContext",
                "isPermissionPopupEnable", new JsonPrimitive(Boolean.TRUE));
    }

    /**
     * Sends the ad-recommend master switch as a boolean.
     */
    public static RecognizeContext generateAdRecommendContext(RecognizeContext voiceContext) {
        voiceContext = putClientContextBoolean(voiceContext, "adRecommend",
                MasterSwitchesUtil.isAdRecommendEnabled());

        return voiceContext;
    }

    /**
     * Agent id "1" adds nothing. Any other agent adds agentId and agentVersion taken from
     * BusinessSession.
     */
    public static RecognizeContext generateAgentInfoContext(RecognizeContext voiceContext) {
        AgentInfo agentInfo = BusinessSession.getAgentInfo();
        if ("1".equals(agentInfo.getId())) {
            return voiceContext;
        }
        voiceContext = putClientContext(voiceContext, "agentId",
                new JsonPrimitive(agentInfo.getId()));
        voiceContext = putClientContext(voiceContext, "agentVersion",
                new JsonPrimitive(agentInfo.getVersion()));
        return voiceContext;
    }

    /**
     * Attaches openSourceObject as the "T108-detail" string to VOICE_RECOGNIZE_CREATE, whose
     * startTime was set at the start of getRecognizeContextPara, reports that state, and then
     * resets VassistantConfig.
     */
    public static void reportDelay(JsonObject openSourceObject) {
        DelayReporter.DelayState state = DelayReporter.DelayState.VOICE_RECOGNIZE_CREATE;
        state.setTimeDetail("T108-detail", openSourceObject.toString());
        DelayReporter.getInstance().reportState(DelayReporter.DelayState.VOICE_RECOGNIZE_CREATE);
        VassistantConfig.reset();
    }

    /**
     * 添加支持的语言列表
     *
     * @return voiceContext
     */
    public static RecognizeContext generateSupportedLanguagesContext(RecognizeContext voiceContext) {
        // Old ROM versions get no SupportedLanguages section. Others get every code from the
        // voice_support_language_codes array, in resource order.
        if (RomVersionUtil.isOldVersion()) {
            return voiceContext;
        }
        Context context = AppConfig.getContext();
        String[] strs = context.getResources().getStringArray(R.array.voice_support_language_codes);
        JsonArray languageArray = new JsonArray();
        for (String str : strs) {
            languageArray.add(str);
        }
        JsonObject systemObj = new JsonObject();
        systemObj.add("languageList", languageArray);
        return VoiceContextUtil.putContext(voiceContext, "System", "SupportedLanguages", systemObj);
    }

    /**
     * In PC cast mode, writes a single fixed skill id into Preferences/Skill skillIds. Otherwise
     * the context is unchanged.
     */
    public static RecognizeContext generatePcModeContext(RecognizeContext voiceContext) {
        if (PropertyUtil.isPcCastMode()) {
            JsonArray skillIds = new JsonArray();
            skillIds.add("huawei.pcmode");
            voiceContext = VoiceContextUtil.putContextValue(voiceContext, "Preferences", "Skill", "skillIds", skillIds);
        }
        return voiceContext;
    }

    /**
     * Written on every build. CurrentAlarmCount comes from the cached last-turn clock count and is
     * 0 when nothing is cached.
     */
    public static RecognizeContext generateCurrentAlarmInfoContext(RecognizeContext voiceContext) {
        JsonObject value = new JsonObject();
        value.addProperty("CurrentAlarmCount", MemoryCache.get("lastTurnClockInfoCount", 0));
        return VoiceContextUtil.putContext(voiceContext, "Reminder", "CurrentAlarmInfo", value);
    }

    /**
     * The status is read again from RealMachineTestUtil rather than passed in.
     */
    public static RecognizeContext generateRealMachineTestContext(RecognizeContext voiceContext) {
        JsonObject isTestIng = new JsonObject();
        isTestIng.addProperty("realMachineTestStatus", RealMachineTestUtil.isInRealMachineMode());
        return VoiceContextUtil.putContext(voiceContext, "System", "RealMachineTestStatus", isTestIng);
    }

    /**
     * Adds Command/SimulatingClick only for a cached object that is non-null and not serialized as
     * "{}". With debug logging on, the whole context so far is dumped.
     */
    public static RecognizeContext generateSimulatingClickContext(RecognizeContext voiceContext) {
        JsonObject clickObj = MemoryCache.get("SimulatingClickResultToDm", new JsonObject());
        if (clickObj != null && !"{}".equals(clickObj.toString())) {
            voiceContext = VoiceContextUtil.putContext(voiceContext, "Command", "SimulatingClick", clickObj);
        }
        if (VaLog.isDebug()) {
            VaLog.info(TAG, "SimulatingClickVoiceContext : {}", GsonUtils.toJson(voiceContext));
        }
        return voiceContext;
    }

    /**
     * learnId is always written, possibly as an empty string. A value cached by cacheSkillLearnId
     * takes priority; otherwise it is read from the skillLearningId preferences.
     */
    public static RecognizeContext generateSkillLearnContext(RecognizeContext voiceContext, JsonObject openSourceObject) {
        VaLog.d(TAG, "generateSkillLearnContext");
        long time = System.currentTimeMillis();
        String learnId = "";
        if (MemoryCache.containsKey("learnId")) {
            learnId = MemoryCache.getOrDefault("learnId", "");
        } else {
            learnId = getSkillLearnId();
        }
        RecognizeContext newContext = putClientContext(voiceContext, "learnId", new JsonPrimitive(learnId));
        openSourceObject.addProperty("learnId", System.currentTimeMillis() - time);
        return newContext;
    }

    /**
     * Starts from DmVaUtils.getTopActivityPackageNameExcludeHiVoice. In multi-window mode, with
     * the main assistant activity on top, it switches to the top visible package when one is
     * found, e.g. the app shown beside it in split screen.
     */
    public static RecognizeContext generateForegroundAppInfo(RecognizeContext voiceContext,
                                       JsonObject openSourceObject) {
        long time = System.currentTimeMillis();
        // 多窗口状态下小艺主页在顶部时，改取实际可见页面的包名
        boolean isInMultiWindowMode = MemoryCache.get("isInMultiWindowMode", false);
        String topActivityPkgName = DmVaUtils.getTopActivityPackageNameExcludeHiVoice();

        if (isInMultiWindowMode && DmVaUtils.isXiaoYiMainActivityRunTop()) {
            String topVisiblePkgName = DmVaUtils.getTopVisiblePkgName(true);
            if (!TextUtils.isEmpty(topVisiblePkgName)) {
                topActivityPkgName = topVisiblePkgName;
            }
        }

        // The chosen package is stored as AppConfig's foreground package even when empty, whereas
        // setClientContextAppProperty writes no foregroundApp object for an empty name.
        AppConfig.setForegroundPackage(topActivityPkgName);
        RecognizeContext newContext =
                setClientContextAppProperty(voiceContext, "foregroundApp", topActivityPkgName);
        // useInVoice and inRefQAWhiteList are both derived from the same chosen package.
        putClientContextBoolean(newContext, "useInVoice",
                AcquireViewContentServiceManage.isPreObtainSupported(topActivityPkgName));
        putClientContextBoolean(newContext, "inRefQAWhiteList",
                AcquireViewContentServiceManage.isInWhiteList(topActivityPkgName));
        long cost = System.currentTimeMillis() - time;
        openSourceObject.addProperty("foregroundAppInfo", cost);
        VaLog.d(TAG, "generateForegroundAppInfo cost {}", cost);
        return newContext;
    }

    /**
     * Writes a {name, packageName, version, ...} object under the given key using the converted
     * package name. An empty package name returns the context unchanged.
     */
    public static RecognizeContext setClientContextAppProperty(RecognizeContext voiceContext, String context,
                                       String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return voiceContext;
        }
        VaLog.d(TAG, "setClientContextAppProperty");
        String newPkgName = DialogContextUtil.convertPackageName(pkgName);
        String appName = "";
        String version = "";
        // App details come from MemoryCache when the converted name is cached there, and otherwise
        // from PackageManager. Null or empty name and version become empty strings.
        if (MemoryCache.containsKey(newPkgName)) {
            AppInfo appInfo = MemoryCache.getOrDefault(newPkgName, new AppInfo());
            appName = appInfo.getAppName();
            version = appInfo.getVersion();
        } else {
            appName = getAppInfo(newPkgName).orElse(new AppInfo()).getAppName();
            version = getAppInfo(newPkgName).orElse(new AppInfo()).getVersion();
        }
        JsonObject newContext = new JsonObject();
        newContext.addProperty("name", TextUtils.isEmpty(appName) ? "" : appName);
        newContext.addProperty("packageName", newPkgName);
        newContext.addProperty("version", TextUtils.isEmpty(version) ? "" : version);
        // Only foregroundApp carries content: the upload text, cut to INFORMATION_QA_LENGTH
        // characters (default 10000). E.g. 12000 characters become the first 10000, and 800 are
        // sent whole.
        String result = AcquireViewContentServiceManage.getInstance().getUploadText();
        if (TextUtils.equals(context, "foregroundApp") && !TextUtils.isEmpty(result)) {
            int maxLength = AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt("INFORMATION_QA_LENGTH", 10000);
            VaLog.info(TAG, "setClientContextAppProperty foregroundApp maxLength {}",
                    maxLength);
            if (result.length() > maxLength) {
                newContext.addProperty("content", result.substring(0, maxLength));
            } else {
                newContext.addProperty("content", result);
            }
        }
        JsonObject curVisible = VoiceSession.getVisibleRecognition();
        String visibleId = Optional.ofNullable(curVisible.get("visibleId"))
                .map(JsonElement::getAsString)
                .orElse("");
        String cachePkgName = Optional.ofNullable(curVisible.get("foregroundPackageName"))
                .map(JsonElement::getAsString)
                .orElse("");
        VaLog.d(TAG, "pkgName is {}, visibleId is {}", cachePkgName, visibleId);
        // The saved visible recognition is dropped, together with the stored hot words, when its
        // package differs from the current top package or its visibleId differs from the
        // session's. An empty field skips its own check.
        if ((!TextUtils.isEmpty(cachePkgName) && !cachePkgName.equals(AmsUtil.getTopActivityPackageName())) ||
                (!TextUtils.isEmpty(visibleId) && !visibleId.equals(VoiceSession.getVisibleId()))) {
            curVisible = new JsonObject();
            VoiceSession.setVisibleRecognition(new JsonObject());
            VoiceSession.setVisibleHotWords(new JsonArray());
        }
        // visibleRecognition is attached only to foregroundApp. After a reset, it is an empty
        // object.
        if ("foregroundApp".equals(context) && !curVisible.isJsonNull()) {
            newContext.add("visibleRecognition", curVisible);
        }

        // playerApp gets isPlaying, queried with the original unconverted package name.
        // isMediaPlaying reads this field back.
        if ("playerApp".equals(context)) {
            newContext.addProperty("isPlaying", VoiceMediaSessionManager.getInstance()
                    .isPlayingForPackage(AppConfig.getContext(), pkgName));
        }
        VaLog.info(TAG, "packageName: {} , property: {}", pkgName, context);
        return putClientContext(voiceContext, context, newContext);
    }

    /**
     * One-shot flag: the cached value is sent once and then removed, so the next build omits
     * isAlarmRing until something caches it again.
     */
    public static RecognizeContext generateAlarmRingState(RecognizeContext voiceContext) {
        VaLog.d(TAG, "generateAlarmRingState");
        boolean isAlarmRing = false;
        if (MemoryCache.containsKey("isAlarmRing")) {
            isAlarmRing = MemoryCache.get("isAlarmRing", false);
        } else {
            VaLog.d(TAG, "no isAlarmRing cache, no need collect!");
            return voiceContext;
        }
        VaLog.info(TAG, "isAlarmRing: {}", isAlarmRing);
        voiceContext = putClientContextBoolean(voiceContext, "isAlarmRing", isAlarmRing);
        MemoryCache.remove("isAlarmRing");
        return voiceContext;
    }

    /**
     * Adds System/SceneInfo hotwords whenever the session holds an array, even an empty one. Only
     * a null array leaves the context unchanged.
     */
    public static RecognizeContext generateHotWordsContext(RecognizeContext voiceContext) {
        JsonArray words = VoiceSession.getVisibleHotWords();
        if (words == null) {
            return voiceContext;
        }
        voiceContext = VoiceContextUtil.putContextValue(voiceContext, "System", "SceneInfo", "hotwords", words);
        return voiceContext;
    }

    /**
     * wakeupId is always written, as an empty string when none is stored. A non-empty id is
     * cleared from primary storage after it is read, so each id is sent only once.
     */
    public static RecognizeContext generateWakeupIdContext(RecognizeContext voiceContext) {
        BasePlatformStorageInterface.Kv sp = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        String wakeupId = sp.getString("wakeupId", "");
        voiceContext = putClientContext(voiceContext, "wakeupId", new JsonPrimitive(wakeupId));
        if (!TextUtils.isEmpty(wakeupId)) {
            sp.set("wakeupId", null);
        }
        VaLog.info(TAG, "generateWakeupIdContext wakeupId:{} , startMode:{}", wakeupId, VoiceDialog.getRecognizeStartMode());
        return voiceContext;
    }

    /**
     * Sets a fixed ASR option and a businessType of "AiAssistant", the child-account flag from the
     * HMS account, and the aiCallAssistant object. isSupportRejection is forced to false.
     */
    public static RecognizeContext generateAiCallContext(RecognizeContext voiceContext, Intent intent) {
        JsonObject asrOptionObj = createAsrOption();
        voiceContext = putClientContext(voiceContext, "asrOption", asrOptionObj);
        voiceContext = putClientContext(voiceContext, "businessType", new JsonPrimitive("AiAssistant"));
        boolean isChildAccount = VoiceRouter.get(HmsService.class).getAccount().isChildAccount();
        voiceContext = putClientContext(voiceContext, "isChildAccount",
                new JsonPrimitive(isChildAccount));
        JsonObject aiCallObj = createAiCallAssistant(intent);
        voiceContext = putClientContext(voiceContext, "aiCallAssistant", aiCallObj);
        //小艺电话场景默认不支持音频拒识，在AiCall会话中显式设置
        voiceContext = putClientContext(voiceContext, "isSupportRejection", new JsonPrimitive(Boolean.FALSE));
        String clientDefinedQa = SecureIntentUtil.getStringExtraOrDefault(intent, "clientDefinedQa", "");
        // clientDefinedQa is parsed as a JSON array only when the extra is non-empty. Otherwise
        // the key is absent.
        if (!TextUtils.isEmpty(clientDefinedQa)) {
            voiceContext = putClientContext(voiceContext, "clientDefinedQa", GsonUtils.fromJson(clientDefinedQa, JsonArray.class));
        }
        return voiceContext;
    }

    /**
     * aiCallMode and aiCallType are added only when non-empty. aiCallState comes from the cache
     * with a default of 0, and the prologue text is queried from the call-assistant unit on the
     * message bus, defaulting to "". The experience-plan flag is true only when the stored switch
     * equals 1.
     */
    @NonNull
    public static JsonObject createAiCallAssistant(Intent intent) {
        JsonObject aiCallObj = new JsonObject();
        String aiCallMode = SecureIntentUtil.getStringExtraOrDefault(intent, "aiCallMode", "");
        if (!TextUtils.isEmpty(aiCallMode)) {
            aiCallObj.addProperty("aiCallMode", aiCallMode);
        }
        String aiCallType = SecureIntentUtil.getStringExtraOrDefault(intent, "aiCallType", "");
        if (!TextUtils.isEmpty(aiCallType)) {
            aiCallObj.addProperty("aiCallType", aiCallType);
        }
        int aiCallState = MemoryCache.get("callAssistant_brief_state", 0);
        aiCallObj.addProperty("aiCallState", aiCallState);
        String audioText =
                VaMessageBus.query(PhoneUnitName.CALL_ASSISTANT,
                        PhoneEvent.CALL_ASSISTANT_AUDIO_TEXT).getValue(String.class, "");
        VaLog.info(TAG, "audioText:{}", audioText);
        aiCallObj.addProperty("callAssistantPrologue", audioText);
        aiCallObj.addProperty("isCallAssistantExperiencePlan",
                AppManager.BaseStorage.APP_SHARE_PREFS_KV.getInt("call_assistant_experience_switch", 0) == 1);
        return aiCallObj;
    }

    /**
     * Lists Build.SUPPORTED_ABIS in the platform's order, which runs from most to least preferred.
     */
    public static RecognizeContext generateAbisContext(RecognizeContext voiceContext) {
        String[] abiStrings = Build.SUPPORTED_ABIS;
        JsonArray abiJson = new JsonArray();
        for (String jsonKey : abiStrings) {
            abiJson.add(jsonKey);
        }
        return putClientContext(voiceContext, "abis", abiJson);
    }

    /**
     * agentOptions is always written, as an empty array when the option map has no entry for the
     * current agent id.
     */
    public static RecognizeContext generateAgentSwitchContext(RecognizeContext voiceContext) {
        AgentInfo agentInfo = BusinessSession.getAgentInfo();
        List<String> options = (List<String>) ChipsJumpUtils.getAgentOptionMap().get(agentInfo.getId());
        JsonArray agentOptions = new JsonArray();
        if (options != null) {
            for (String option : options) {
                agentOptions.add(option);
            }
        }
        putClientContext(voiceContext, "agentOptions", agentOptions);
        VaLog.info(TAG, "generateAgentSwitchContext agentOptions: {}", agentOptions);
        return voiceContext;
    }

    /**
     * Reads skill_learn_id from the private skillLearningId preferences and returns "" when it is
     * unset.
     */
    public static String getSkillLearnId() {
        SharedPreferences sharedPreferences = AppConfig.getContext()
                .getSharedPreferences("skillLearningId", Context.MODE_PRIVATE);
        String learnId = sharedPreferences.getString("skill_learn_id", "");
        return learnId;
    }

    /**
     * Snapshot used by generateSkillLearnContext in place of a preferences read.
     */
    public static void cacheSkillLearnId() {
        MemoryCache.put("learnId", getSkillLearnId());
    }

    /**
     * Stored "1"/other strings decide the two flags where present, with "1" meaning true.
     */
    public static RecognizeContext generateHicallContext(RecognizeContext voiceContext, JsonObject openSourceObject) {
        long time = System.currentTimeMillis();
        String preLoadIsSupportHicall = "";
        String preLoadIsHicallEnable = "";
        // Only ROM versions that are not new read the stored strings. On new versions both stay
        // empty, so the service is queried live.
        if (!RomVersionUtil.isNewVersion()) {
            BasePlatformStorageInterface.Kv settings = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
            preLoadIsSupportHicall = settings.getString("isSupportHicall", "");
            preLoadIsHicallEnable = settings.getString("isHicallEnable", "");
        }
        VaLog.d(TAG, "preLoadIsSupportHicall:" + preLoadIsSupportHicall + "preLoadIsHicallEnable:"
                + preLoadIsHicallEnable);
        RecognizeContext newContext = new RecognizeContext();
        // Without a stored support flag, isMeetimeEnable is true only if the service is both
        // supported and enabled. Example: stored "1" and "" give installed true, with enable taken
        // from a live isHicallEnable query.
        if (TextUtils.isEmpty(preLoadIsSupportHicall)) {
            boolean isSupportHicall = VoiceRouter.get(HiCallService.class).isSupportHicall();
            newContext = putClientContextBoolean(voiceContext, "isMeetimeInstalled", isSupportHicall);
            newContext = putClientContextBoolean(newContext, "isMeetimeEnable",
                    isSupportHicall && VoiceRouter.get(HiCallService.class).isHicallEnable());
        } else {
            newContext = putClientContextBoolean(voiceContext, "isMeetimeInstalled",
                    TextUtils.equals(preLoadIsSupportHicall, "1"));
            if (TextUtils.isEmpty(preLoadIsHicallEnable)) {
                newContext = putClientContextBoolean(newContext, "isMeetimeEnable",
                        VoiceRouter.get(HiCallService.class).isHicallEnable());
            } else {
                newContext = putClientContextBoolean(newContext, "isMeetimeEnable",
                        TextUtils.equals(preLoadIsHicallEnable, "1"));
            }
        }
        openSourceObject.addProperty("isMeetimeEnable", System.currentTimeMillis() - time);
        VaLog.d(TAG, "generateHicallContext end");
        return newContext;
    }

    /**
     * Reads playerApp.isPlaying from a ClientContext object. A null object, an absent playerApp or
     * an absent isPlaying gives false.
     */
    public static boolean isMediaPlaying(JsonObject clientContext) {
        if (clientContext == null) {
            return false;
        }
        JsonObject playerApp = clientContext.getAsJsonObject("playerApp");
        if (playerApp == null) {
            return false;
        }
        JsonElement isPlaying = playerApp.get("isPlaying");
        if (isPlaying == null) {
            return false;
        }
        VaLog.d(TAG, "isMeidaPlaying:{}", isPlaying);
        return isPlaying.getAsBoolean();
    }

    /**
     * Looks up the System ClientContext payload of a built context and returns false whenever the
     * context, header or payload is null. Media playback is checked first, then the reader state.
     */
    public static boolean isMediaPlayingOrReading(RecognizeContext voiceContext) {
        if (voiceContext == null) {
            return false;
        }
        HeaderPayload contextsPayload = voiceContext.getContextsPayload("ClientContext", "System");
        if (contextsPayload == null) {
            return false;
        }
        Payload payload = contextsPayload.getPayload();
        if (payload == null) {
            return false;
        }
        JsonObject clientContext = payload.getJsonObject();
        if (isMediaPlaying(clientContext)) {
            return true;
        }
        return isVaReading(clientContext);
    }

    /**
     * True only when vassistantReaderState.state equals "reading". Any absent level gives false.
     */
    public static boolean isVaReading(JsonObject clientContext) {
        if (clientContext == null) {
            return false;
        }
        JsonObject readerState = clientContext.getAsJsonObject("vassistantReaderState");
        if (readerState == null) {
            return false;
        }
        JsonElement state = readerState.get("state");
        if (state == null) {
            return false;
        }
        boolean isReading = "reading".equals(state.getAsString());
        VaLog.d(TAG, "isVaReading:{}", isReading);
        return isReading;
    }

    /**
     * A null context is replaced by a new one, so the result is never null, and isSupportRejection
     * is always set to true.
     */
    @NonNull
    public static RecognizeContext setSupportRejection(RecognizeContext voiceContext) {
        return putClientContext(voiceContext == null ? new RecognizeContext() : voiceContext, "isSupportRejection",
                new JsonPrimitive(Boolean.TRUE));
    }
}
