/*
 * Binds to a plugin service in another package, asks it for a TTS plugin binder, and forwards the
 * ITts calls to the resulting ITtsService through one local callback. Binding is asynchronous.
 * bindTtsService starts it, TtsMulConnection checks, installs or fetches the plugin and sets
 * mTtsService, and only after that do calls get past isBind; before then they return 101, false,
 * -1 or an empty string, or report 101 through the callback. The constructor flag picks mPlugin
 * and auto mode. In auto mode with plugin 524288, speech takes an older interface path that splits
 * long text through TtsSpeakAbility and holds back onSpeechFinish until the last piece.
 * doInit(Intent) stores the default language that doSpeak(String, Intent) needs, and doRelease
 * clears it.
 */
package com.huawei.hiai.tts.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.content.pm.ApplicationInfoEx;
import com.huawei.hiai.pdk.interfaces.tts.ITtsService;
import com.huawei.hiai.pdk.interfaces.tts.InitParams;
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback;
import com.huawei.hiai.pdk.pluginservice.IPluginService;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public class BaseService implements ITts {
    public static final String HIAI_FRAME_NAME = "com.huawei.hiai.plugin.PluginService";

    public static final String EMPTY_STRING = "";

    /**
     * Logged once per construction; it is not sent to the service.
     */
    public static final String CURRENT_SDK_VERSION = "11.0.0.022";

    /**
     * Receives the events forwarded by mLocalTtsCallback. It may be null, in which case events are
     * dropped instead of failing.
     */
    public TtsCallback mInvokerCallback;

    /**
     * Passed to the remote calls and used by sendCallback, so local results and plugin events
     * reach mInvokerCallback the same way. In auto mode onSpeechFinish is filtered here.
     */
    public LocalTtsCallback mLocalTtsCallback = new LocalTtsCallback();

    public Context mContext;

    /**
     * Set only by TtsMulConnection once the plugin binder is obtained, and cleared on disconnect
     * or destroy. isBind tests this field alone, so it gates the public forwarding methods.
     */
    public ITtsService mTtsService;

    /**
     * Non-null from the moment bindService is attempted until destroy or a refused bind.
     * connectToService treats a non-null value as a bind already made and does not bind again.
     */
    public TtsMulConnection mConnection;

    /**
     * Created by bindTtsService only in auto mode and cleared on disconnect. It serves the version
     * setting at init, long-text splitting in the old path, and the queue size that decides when
     * onSpeechFinish is forwarded.
     */
    public TtsSpeakAbility mTtsSpeakAbility;

    /**
     * Plugin id sent in the PluginRequest and to getSplitBinder. setPluginFlag sets it once in the
     * constructor; the value 524288 together with mIsAutoInvoke selects the old init and speak
     * paths.
     */
    public int mPlugin = 524288;

    /**
     * True only when the constructor flag is -1. It turns on the automatic plugin choice,
     * TtsSpeakAbility and the old-interface branches.
     */
    public boolean mIsAutoInvoke = false;

    public boolean mAudioSpeakEnd = true;

    /**
     * Utterance id of the latest old-interface speak call. onSpeechFinish compares callback ids
     * against it to find the last split piece.
     */
    public String mOriginUtteranceId = EMPTY_STRING;

    /**
     * Default language from doInit(Intent). doSpeak(String, Intent) refuses to run while it is
     * empty, and modifyLanguage and convertLangugageType fall back to it when a call passes no
     * language.
     */
    public String mOriginLanguage = EMPTY_STRING;

    public static final String TAG = BaseService.class.getSimpleName();

    public static final String TTS_SPIT_NAME = "tts";

    /**
     * Substituted by modifySession for a session extra that is present but empty.
     */
    public static final String DEFAULT_SESSION_STR = "{}";

    public static final String SPACE = " ";

    public static final String LANGUAGE_CN = "cn";

    public static final String LANGUAGE_ZH = "zh";

    public static final String LANGUAGE_EN = "en";

    public static final String LANGUAGE_EN_US = "en_US";

    /**
     * Codes the old interface path sends to setLanguageType in place of cn/zh and en/en_US.
     */
    public static final String CONVERT_LANGUAGE_CN = "0";

    public static final String CONVERT_LANGUAGE_EN = "1";

    /**
     * A split queue size equal to this means the text was not split, so isSpeakEnd treats any
     * finish as the end.
     */
    public static final int NO_NEED_SPLIT_LEN = 1;

    /**
     * Only records the context and callback and picks the plugin; nothing is bound until
     * bindTtsService is called.
     */
    public BaseService(Context context, TtsCallback callback, int plugin) {
        HiAILog.i(TAG, "tts sdk version:" + CURRENT_SDK_VERSION);
        mContext = context;
        mInvokerCallback = callback;
        setPluginFlag(plugin);
    }

    /**
     * Maps the caller's flag: -1 means the automatic choice, and 0, 1 and 2 fix the plugin id to
     * 524288, 525312 and 526336. Any other value keeps 524288 and leaves mIsAutoInvoke unchanged,
     * which is false for a new instance.
     */
    private void setPluginFlag(int plugin) {
        HiAILog.i(TAG, "setPluginFlag = " + plugin);
        switch (plugin) {
            case -1:
                flagTtsPluginAuto();
                break;
            case 2:
                flagTtsTalkbackPlugin();
                break;
            case 1:
                flagTtsAsPlugin();
                break;
            case 0:
                flagTtsPlugin();
                break;
            default:
                mPlugin = 524288; // 默认使用普通旧插件
                break;
        }
    }

    private void flagTtsPlugin() {
        mIsAutoInvoke = false;
        mPlugin = 524288;
    }

    private void flagTtsAsPlugin() {
        mIsAutoInvoke = false;
        mPlugin = 525312;
    }

    private void flagTtsTalkbackPlugin() {
        mIsAutoInvoke = false;
        mPlugin = 526336;
    }

    /**
     * The checks run in a fixed order and the first match wins. isOversea gives 524288, isHonorStr
     * gives 525312, an empty getEmuiProperty gives 525312, and otherwise the code from
     * getEMUIVersionCode decides. The value from getHarmonyVersionCode is only logged and does not
     * change the result.
     */
    private void flagTtsPluginAuto() {
        mIsAutoInvoke = true;
        if (SystemPropertyUtils.isOversea()) {
            HiAILog.i(TAG, "oversea");
            mPlugin = 524288;
            return;
        }
        // 荣耀设备上的处理
        if (TtsStringUtil.isHonorStr()) {
            HiAILog.i(TAG, "honor device");
            mPlugin = 525312;
            return;
        }
        if (TextUtils.isEmpty(SystemPropertyUtils.getEmuiProperty())) {
            int harmonyVersion = SystemPropertyUtils.getHarmonyVersionCode();
            HiAILog.i(TAG, "getHarmonyVersionCode = " + harmonyVersion + ", TTS_PLUGIN_ID");
            mPlugin = 525312;
        } else {
            int emui30Version = SystemPropertyUtils.getEMUIVersionCode();
            HiAILog.i(TAG, "getEMUIVersionCode = " + emui30Version);
            // Example: a version code of 1100 or 1101 selects 525312, while 1000 falls back to
            // 524288.
            if (emui30Version >= 1100) {
                HiAILog.i(TAG, "TTS_AS_PLUGIN_ID");
                mPlugin = 525312;
            } else {
                HiAILog.i(TAG, "TTS_PLUGIN_ID");
                mPlugin = 524288;
            }
        }
    }

    /**
     * Starts the asynchronous bind. Returning from here does not mean the service is usable:
     * mTtsService is set later in TtsMulConnection and reported as result 10 for method id 1000. A
     * bind that fails to start is reported as result 1 for method id 1000 and skips creating
     * TtsSpeakAbility.
     */
    public void bindTtsService() {
        HiAILog.i(TAG, "bindTtsService");
        if (!isBind()) {
            int result = connectToService(mContext);
            if (result != 0) {
                sendCallback(result, 1000);
                return;
            }
        }
        // This also runs when the service is already bound, so a repeated call in auto mode
        // replaces mTtsSpeakAbility with a new instance.
        if (mIsAutoInvoke) {
            mTtsSpeakAbility = new TtsSpeakAbility(this);
        }
    }

    /**
     * Returns 0 when a bind is started or already exists, and 1 when the context is null or
     * bindService refuses. The context argument replaces mContext before binding.
     */
    private int connectToService(Context context) {
        HiAILog.i(TAG, "connectToService");
        if (context == null) {
            HiAILog.w(TAG, "connectToService context is null");
            return 1;
        }
        mContext = context;
        // Without this early return, a second TtsMulConnection would be created and bound
        // alongside the first.
        if (mConnection != null) {
            return 0;
        }
        mConnection = new TtsMulConnection();
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.huawei.hiai", HIAI_FRAME_NAME);
        intent.setComponent(componentName);
        // On refusal both fields are reset, so a later bindTtsService tries again from the start.
        if (!context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            HiAILog.w(TAG, "bind to recognition service failed");
            mConnection = null;
            mTtsService = null;
            return 1;
        }
        return 0;
    }

    /**
     * Reads the version of the split named "tts" from the installed package's split metadata,
     * without binding, so it works before bindTtsService. For each split, the flags at the same
     * index are tested in order: 0x20000000 set logs configuration, 0x40000000 clear logs unknown,
     * and 0x80000000 clear logs dynamic-feature. Only a split with both 0x40000000 and 0x80000000
     * set whose name is "tts" returns its version. -1 means no context, no PackageManager, the
     * package is missing, or no split matched.
     */
    @Override
    public int getVersionCode() {
        HiAILog.i(TAG, "getPackageVersion");
        if (this.mContext == null) {
            HiAILog.e(TAG, "context null");
            return -1;
        }
        PackageManager packageManager = this.mContext.getPackageManager();
        if (packageManager == null) {
            HiAILog.e(TAG, "get PackageManager failed");
            return -1;
        }
        try {
            ApplicationInfo packageinfo = packageManager.getApplicationInfo("com.huawei.hiai", 8192);
            int[] versions = ApplicationInfoEx.getSplitVersionCodes(packageinfo);
            int[] splitFlags = ApplicationInfoEx.getHwSplitFlags(packageinfo);
            // versions and splitFlags are indexed with the same i as splitNames, so the code
            // relies on all three arrays sharing length and order.
            int len = packageinfo.splitNames.length;
            for (int i = 0; i < len; i++) {
                if ((splitFlags[i] & 0x20000000) != 0) {
                    HiAILog.w(TAG, "configuration:" + packageinfo.splitNames[i]);
                } else if ((splitFlags[i] & 0x40000000) == 0) {
                    HiAILog.w(TAG, "unknown split:" + packageinfo.splitNames[i]);
                } else {
                    if ((splitFlags[i] & 0x80000000) == 0) {
                        HiAILog.w(TAG, "dynamic-feature:" + packageinfo.splitNames[i]);
                        continue;
                    }
                    HiAILog.w(TAG, "plugin:" + packageinfo.splitNames[i] + " version:" + versions[i]);
                    if (TTS_SPIT_NAME.equals(packageinfo.splitNames[i])) {
                        HiAILog.i(TAG, "getVersionCode：" + versions[i]);
                        return versions[i];
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            HiAILog.e(TAG, "app is not installed:" + "com.huawei.hiai");
        }
        return -1;
    }

    /**
     * Returns false when unbound or when the remote call throws; otherwise it returns the plugin's
     * own answer.
     */
    @Override
    public boolean initOnAppStart() {
        HiAILog.i(TAG, "initOnAppStart");
        if (!isBind()) {
            HiAILog.e(TAG, "initOnAppStart service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.initOnAppStart(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "initOnAppStart RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * Requires a non-empty "language" extra, which becomes mOriginLanguage for later speak calls.
     * Returns 101 when unbound, -108 when that extra is missing or empty, and otherwise the code
     * from doInitInner.
     */
    @Override
    public int doInit(Intent initIntent) {
        HiAILog.i(TAG, "doInit(Intent)");
        if (!isBind()) {
            HiAILog.e(TAG, "doInit service unbind");
            return 101;
        }
        mOriginLanguage = getLanFromInitIntent(initIntent);
        if (TextUtils.isEmpty(mOriginLanguage)) {
            HiAILog.w(TAG, "invoker set mOriginLanguage empty error");
            return -108;
        }
        HiAILog.i(TAG, "invoker set mOriginLanguage " + mOriginLanguage);
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> doInitInner(initIntent, ttsService)).get();
        }
        return 101;
    }

    /**
     * In auto mode with plugin 524288, the old pair runs: initOnAppStart, then doInit with
     * InitParams built by convertFromIntent, mapping true to 100 and false to -112. The
     * initOnAppStart result is only logged. Every other case, auto mode with 525312 included,
     * passes the raw intent to doInitAS and returns its code. A RemoteException from any of these
     * calls gives 102.
     */
    private int doInitInner(Intent initIntent, ITtsService ttsService) {
        try {
            if (mIsAutoInvoke) {
                // 只在自动使用模式下，启动的时候检查
                if (!SystemPropertyUtils.isOversea() && null != mTtsSpeakAbility) {
                    Optional.ofNullable(mTtsSpeakAbility).ifPresent(ttsSpeakAbility -> {
                        ttsSpeakAbility.getVersionSetting();
                    });
                }

                if (mPlugin == 524288) {
                    boolean copyEngineResult = ttsService.initOnAppStart(mLocalTtsCallback);
                    HiAILog.i(TAG, "copyEngineResult = " + copyEngineResult);
                    return ttsService.doInit(convertFromIntent(initIntent), mLocalTtsCallback) ? 100 : -112;
                }
            }
            return ttsService.doInitAS(initIntent, mLocalTtsCallback);
        } catch (RemoteException e) {
            HiAILog.e(TAG, "doInit RemoteException");
            return 102;
        }
    }

    /**
     * Copies only keys that are present, so absent extras keep the InitParams defaults; a null
     * intent or bundle yields a default InitParams. deviceCategory is applied after deviceType, so
     * when both are present the mapped category wins.
     */
    private InitParams convertFromIntent(Intent intent) {
        InitParams params = new InitParams();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("ak")) {
                    params.setAccessKey(bundle.getString("ak"));
                }
                if (bundle.containsKey("sk")) {
                    params.setSecretKey(bundle.getString("sk"));
                }
                if (bundle.containsKey("ttsMode")) {
                    params.setTtsMode(bundle.getInt("ttsMode"));
                }
                if (bundle.containsKey("deviceId")) {
                    params.setDeviceId(bundle.getString("deviceId"));
                }
                if (bundle.containsKey("deviceType")) {
                    params.setDeviceType(bundle.getInt("deviceType"));
                }
                if (bundle.containsKey("deviceCategory")) {
                    params.setDeviceType(convertDeviceType(bundle.getString("deviceCategory")));
                }
                if (bundle.containsKey("speaker")) {
                    params.setSpeaker(bundle.getInt("speaker"));
                }
                if (bundle.containsKey("deviceName")) {
                    params.setDeviceName(bundle.getString("deviceName"));
                }
                if (bundle.containsKey("osVersion")) {
                    params.setOsVersion(bundle.getString("osVersion"));
                }
                if (bundle.containsKey("romVersion")) {
                    params.setRomVersion(bundle.getString("romVersion"));
                }
            }
        }
        return params;
    }

    /**
     * Maps mhd and speaker to 1, pad to 3 and hd to 4. Every other name gives 0, including phone,
     * the watches, glasses and unknown values; a null or empty category also gives 0.
     */
    private int convertDeviceType(String deviceCategory) {
        HiAILog.i(TAG, "deviceCategory is " + deviceCategory);
        int deviceType = 0;
        if (!TextUtils.isEmpty(deviceCategory)) {
            switch (deviceCategory) {
                case "phone":
                    deviceType = 0;
                    break;
                case "mhd":
                    deviceType = 1;
                    break;
                case "speaker":
                    deviceType = 1;
                    break;
                case "pad":
                    deviceType = 3;
                    break;
                case "hd":
                    deviceType = 4;
                    break;
                case "intelligentWatch":
                    deviceType = 0;
                    break;
                case "sportWatch":
                    deviceType = 0;
                    break;
                case "glasses":
                    deviceType = 0;
                    break;
                default:
                    deviceType = 0;
                    break;
            }
            HiAILog.i(TAG, "convertDeviceType is " + deviceType);
        }
        return deviceType;
    }

    /**
     * Passes the params straight through and leaves mOriginLanguage alone, so doSpeak(String,
     * Intent) still needs an earlier doInit(Intent).
     */
    @Override
    public boolean doInit(InitParams initParams) {
        HiAILog.i(TAG, "doInit(InitParams)");
        if (!isBind()) {
            HiAILog.e(TAG, "doInit service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.doInit(initParams, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "doInit RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * Returns 101 when unbound, 102 on RemoteException, and otherwise the plugin's code.
     */
    @Override
    public int prepare(Intent intent) {
        HiAILog.i(TAG, "prepare");
        if (!isBind()) {
            HiAILog.e(TAG, "prepare service unbind");
            return 101;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.prepare(intent, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "prepare RemoteException");
                }
                return 102;
            }).get();
        }
        return 101;
    }

    /**
     * Codes: 101 when unbound, -108 when doInit(Intent) has set no default language, and 102 on
     * RemoteException. Auto mode with plugin 524288 goes to doSpeakOldIntf. Otherwise
     * modifySession and modifyLanguage rewrite the extras of the caller's own intent before
     * doSpeakAS.
     */
    @Override
    public int doSpeak(String text, Intent intent) {
        HiAILog.i(TAG, "doSpeak(text, intent)");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            return 101;
        }
        if (TextUtils.isEmpty(mOriginLanguage)) {
            HiAILog.i(TAG, "doSpeak failed default language empty");
            return -108;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    // 自动模式下使用旧插件时走旧接口
                    if (mIsAutoInvoke && mPlugin == 524288) {
                        return doSpeakOldIntf(ttsService, text, intent);
                    } else {
                        modifySession(intent);
                        modifyLanguage(intent);
                        return ttsService.doSpeakAS(text, intent, mLocalTtsCallback);
                    }
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "doSpeak RemoteException");
                }
                return 102;
            }).get();
        }
        return 101;
    }

    /**
     * Turns the intent extras into separate old-interface calls, in this order: setParams (speed,
     * volume, pitch), setStreamType when a streamType extra exists, setLanguageType when the
     * plugin version passes compareVersion, and then the speak. A false from setParams returns
     * -109, and a false from setStreamType returns -110, before anything is spoken. The utterance
     * id comes from the extra or a random UUID and is kept in mOriginUtteranceId for
     * onSpeechFinish.
     */
    private int doSpeakOldIntf(ITtsService ttsService, String text, Intent intent) throws RemoteException {
        HiAILog.i(TAG, "doSpeakOldIntf");
        String newUtteranceId = null;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                InitParams initParams = new InitParams();
                setParams(bundle, initParams);
                // plugin的setParams接口如果返回false，不再执行下一步操作
                boolean setParamsResult = false;
                setParamsResult = ttsService.setParams(initParams, mLocalTtsCallback);
                if (!setParamsResult) {
                    HiAILog.i(TAG, "setParamsResult false");
                    return -109;
                }

                boolean setStreamResult = false;
                // Without a streamType extra this step counts as a success, so speaking continues.
                if (bundle.containsKey("streamType")) {
                    setStreamResult = ttsService.setStreamType(bundle.getInt("streamType"), mLocalTtsCallback);
                } else {
                    setStreamResult = true;
                }
                if (!setStreamResult) {
                    HiAILog.i(TAG, "setStreamResult false");
                    return -110;
                }

                // 设置语言
                String pluginVersion = getVersion();
                HiAILog.i(TAG, "pluginVersion is " + pluginVersion);
                // The result of setLanguageType is not checked; speaking goes on either way.
                if (SystemPropertyUtils.compareVersion(pluginVersion, "10.0.2.104")) {
                    ttsService.setLanguageType(convertLangugageType(bundle), mLocalTtsCallback);
                } else {
                    HiAILog.i(TAG, "setLanguageType method not exits");
                }
                // ssml类型
                if (bundle.containsKey("textType") && "ssml".equals(bundle.getString("textType"))) {
                    // The text itself is passed on unchanged; only this log marks the ssml
                    // request.
                    HiAILog.e(TAG, "old interface not support ssml type");
                }
                // 获取utteranceId
                if (bundle.containsKey("utteranceId")) {
                    newUtteranceId = bundle.getString("utteranceId");
                }
            }
        }
        if (TextUtils.isEmpty(newUtteranceId)) {
            // 客户没有设置新的utteranceId，默认用随机值
            UUID uuid = UUID.randomUUID();
            newUtteranceId = uuid.toString();
        }
        // Stored before speaking, so finish callbacks for this call's split pieces are compared
        // against the new id.
        mOriginUtteranceId = newUtteranceId;
        return invokeOldIntfLogic(ttsService, text, newUtteranceId);
    }

    /**
     * Falls back to mOriginLanguage when the extra is missing or empty. Unless isOversea is true,
     * cn or zh becomes "0" and en or en_US becomes "1", ignoring case; other codes pass through.
     * Example: "ZH" becomes "0", "en_us" becomes "1" and "fr" stays "fr"; with isOversea true,
     * "zh" is returned as "zh".
     */
    private String convertLangugageType(Bundle bundle) {
        String lanType = EMPTY_STRING;
        if (bundle != null) {
            if (bundle.containsKey("language")) {
                lanType = bundle.getString("language");
            }
        }
        HiAILog.i(TAG, "before convert, lanType is " + lanType);
        if (TextUtils.isEmpty(lanType)) {
            HiAILog.i(TAG, "lanType is empty, use origin language");
            lanType = mOriginLanguage;
        }

        if (SystemPropertyUtils.isOversea()) {
            return lanType;
        }
        String newLanType = lanType;
        if (lanType.equalsIgnoreCase(LANGUAGE_CN) || lanType.equalsIgnoreCase(LANGUAGE_ZH)) {
            newLanType = CONVERT_LANGUAGE_CN;
        }
        // 兼容en_US的
        if (lanType.equalsIgnoreCase(LANGUAGE_EN) || lanType.equalsIgnoreCase(LANGUAGE_EN_US)) {
            newLanType = CONVERT_LANGUAGE_EN;
        }
        HiAILog.i(TAG, "after convert lanType is " + newLanType);
        return newLanType;
    }

    /**
     * When isOversea is false, text longer than 512 characters goes to doTextSpeak after
     * resetQueueSize. Text of 512 or fewer characters, null text, or isOversea true sets the queue
     * size to 1 and calls doSpeak once. For example, 513 characters are split and 512 are not.
     * getQSize later reads this queue size, so a size of 1 makes isSpeakEnd accept the first
     * finish. Both branches return 100.
     */
    private int invokeOldIntfLogic(ITtsService ttsService, String text, String newUtteranceId) throws RemoteException {
        HiAILog.i(TAG, "invokeOldIntfLogic");
        if (null != text && (text.length() > 512) && !SystemPropertyUtils.isOversea()) {
            // 长文本播报缓存策略
            Optional.ofNullable(mTtsSpeakAbility).ifPresent(ttsSpeakAbility -> {
                ttsSpeakAbility.resetQueueSize();
                ttsSpeakAbility.doTextSpeak(text, newUtteranceId);
            });
        } else {
            // 设置doSpeak接口，队列中允许的最大size为一个
            Optional.ofNullable(mTtsSpeakAbility).ifPresent(ttsSpeakAbility -> {
                ttsSpeakAbility.setQueueSize(1);
            });
            ttsService.doSpeak(text, newUtteranceId, mLocalTtsCallback);
        }
        return 100;
    }

    /**
     * Unlike doSpeak(String, Intent), this ignores mOriginLanguage and auto mode and reports
     * through the callback under method id 1001: 101 when unbound, 100 once the remote call
     * returns, and 102 on RemoteException. A 100 means the request was handed over, not that
     * speech finished.
     */
    @Override
    public void doSpeak(String text, String utteranceId) {
        HiAILog.i(TAG, "doSpeak(text, text)");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeak service unbind");
            sendCallback(101, 1001);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doSpeak(text, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1001);
            } catch (RemoteException e) {
                sendCallback(102, 1001);
            }
        });
    }

    /**
     * Sets only the keys present; absent ones keep the InitParams defaults. The caller must pass a
     * non-null bundle.
     */
    private void setParams(Bundle bundle, InitParams initParams) {
        if (bundle.containsKey("speed")) {
            initParams.setSpeed(bundle.getInt("speed"));
        }
        if (bundle.containsKey("volume")) {
            initParams.setVolume(bundle.getInt("volume"));
        }
        if (bundle.containsKey("pitch")) {
            initParams.setPitch(bundle.getInt("pitch"));
        }
    }

    /**
     * Reports a local result as onEvent(result, bundle) with the event number under "method_id",
     * the same shape as plugin events, so the caller sees a single stream.
     */
    private void sendCallback(int result, int event) {
        if (mLocalTtsCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("method_id", event);
            mLocalTtsCallback.onEvent(result, bundle);
        } else {
            HiAILog.w(TAG, "sendResult call back failed, mLocalTtsCallback is null");
        }
    }

    /**
     * Same reporting pattern as doSpeak(String, String), under method id 1002; the list is passed
     * unchanged.
     */
    @Override
    public void doBatchSpeak(List<String> strLists, String utteranceId) {
        HiAILog.i(TAG, "doBatchSpeak");
        if (!isBind()) {
            HiAILog.e(TAG, "doBatchSpeak service unbind");
            sendCallback(101, 1002);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doBatchSpeak(strLists, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1002);
            } catch (RemoteException e) {
                sendCallback(102, 1002);
            }
        });
    }

    /**
     * Reports 101, 100 or 102 under method id 1005, with the same meanings as doSpeak(String,
     * String).
     */
    @Override
    public void doSpeakStop() {
        HiAILog.i(TAG, "doSpeakStop");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakStop service unbind");
            sendCallback(101, 1005);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doSpeakStop(mLocalTtsCallback);
                sendCallback(100, 1005);
            } catch (RemoteException e) {
                sendCallback(102, 1005);
            }
        });
    }

    /**
     * Reports under method id 1003; decodeMode is passed to the plugin without checks.
     */
    @Override
    public void doSpeakOnlyPreDecode(String text, String utteranceId, int decodeMode) {
        HiAILog.i(TAG, "doSpeakOnlyPreDecode");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1003);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doSpeakOnlyPreDecode(text, utteranceId, decodeMode, mLocalTtsCallback);
                sendCallback(100, 1003);
            } catch (RemoteException e) {
                sendCallback(102, 1003);
            }
        });

    }

    /**
     * Reports 101, 100 or 102 under method id 1007.
     */
    @Override
    public void doOnlySynthesis(String text, String utteranceId) {
        HiAILog.i(TAG, "doOnlySynthesis");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakOnlyPreDecode service unbind");
            sendCallback(101, 1007);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doOnlySynthesis(text, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1007);
            } catch (RemoteException e) {
                sendCallback(102, 1007);
            }
        });
    }

    /**
     * Reports under method id 1010. This bypasses TtsSpeakAbility, so the 512-character split of
     * the old path does not apply here.
     */
    @Override
    public void doSpeakLongText(String text, String utteranceId) {
        HiAILog.i(TAG, "doSpeakLongText");
        if (!isBind()) {
            HiAILog.e(TAG, "doSpeakLongText service unbind");
            sendCallback(101, 1010);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doSpeakLongText(text, utteranceId, mLocalTtsCallback);
                sendCallback(100, 1010);
            } catch (RemoteException e) {
                sendCallback(102, 1010);
            }
        });
    }

    /**
     * A false result covers unbound, RemoteException and not speaking, so false alone cannot tell
     * these apart.
     */
    @Override
    public boolean isSpeaking() {
        HiAILog.i(TAG, "isSpeaking");
        if (!isBind()) {
            HiAILog.e(TAG, "isSpeaking service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.isSpeaking(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "isSpeaking RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * Reports 101, 100 or 102 under method id 1004.
     */
    @Override
    public void setIsSaveTtsData(boolean saveData) {
        HiAILog.i(TAG, "setIsSaveTtsData");
        if (!isBind()) {
            HiAILog.e(TAG, "setIsSaveTtsData service unbind");
            sendCallback(101, 1004);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.setIsSaveTtsData(saveData, mLocalTtsCallback);
                sendCallback(100, 1004);
            } catch (RemoteException e) {
                sendCallback(102, 1004);
            }
        });
    }

    /**
     * Reports 101, 100 or 102 under method id 1008.
     */
    @Override
    public void downloadTargetEngine(String engineName) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.downloadTargetEngine(engineName, mLocalTtsCallback);
                sendCallback(100, 1008);
            } catch (RemoteException e) {
                sendCallback(102, 1008);
            }
        });
    }

    /**
     * Shares method id 1008 with downloadTargetEngine, so handlers cannot tell the single and list
     * variants apart by id.
     */
    public void downloadTargetEngines(List<String> engineNames) {
        HiAILog.i(TAG, "downloadTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "downloadTargetEngine service unbind");
            sendCallback(101, 1008);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.downloadTargetEngines(engineNames, mLocalTtsCallback);
                sendCallback(100, 1008);
            } catch (RemoteException e) {
                sendCallback(102, 1008);
            }
        });
    }

    /**
     * -1 covers both unbound and RemoteException, as well as any -1 the plugin itself returns.
     */
    @Override
    public long getSupportMaxLength() {
        HiAILog.i(TAG, "getSupportMaxLength");
        if (!isBind()) {
            HiAILog.e(TAG, "getSupportMaxLength service unbind");
            return -1L;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.getSupportMaxLength(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getSupportMaxLength RemoteException");
                }
                return -1L;
            }).get();
        }
        return -1L;
    }

    /**
     * Returns an empty string when unbound or on RemoteException. doSpeakOldIntf passes this value
     * to compareVersion to decide whether setLanguageType is called.
     */
    @Override
    public String getVersion() {
        if (!isBind()) {
            HiAILog.e(TAG, "service unbind, get version from framework");
            return EMPTY_STRING;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.getVersion(mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "getVersion RemoteException");
                }
                return EMPTY_STRING;
            }).get();
        }
        return EMPTY_STRING;
    }

    /**
     * Returns 101 when unbound, and 102 on RemoteException or when the service reference is null
     * past the isBind check.
     */
    @Override
    public int deleteTargetEngine(Intent engineIntent) {
        HiAILog.i(TAG, "deleteTargetEngine");
        if (!isBind()) {
            HiAILog.e(TAG, "deleteTargetEngine service unbind");
            return 101;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.deleteTargetEngine(engineIntent, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "deleteTargetEngine RemoteException");
                }
                return 102;
            }).get();
        }
        return 102;
    }

    /**
     * Clears mOriginLanguage first and unconditionally, so after a release doSpeak(String, Intent)
     * returns -108 until doInit(Intent) runs again. Reports under method id 1006. The binding
     * stays in place; only destroy unbinds.
     */
    @Override
    public void doRelease() {
        HiAILog.i(TAG, "doRelease");
        mOriginLanguage = EMPTY_STRING;
        if (!isBind()) {
            HiAILog.e(TAG, "doRelease service unbind");
            sendCallback(101, 1006);
            return;
        }
        Optional.ofNullable(mTtsService).ifPresent(ttsService -> {
            try {
                ttsService.doRelease(mLocalTtsCallback);
                sendCallback(100, 1006);
            } catch (RemoteException e) {
                sendCallback(102, 1006);
            }

        });

    }

    /**
     * Forwards the code unchanged; the cn/zh and en mapping of the old-interface path is not
     * applied here.
     */
    @Override
    public boolean setLanguageType(String language) {
        HiAILog.i(TAG, "setLanguageType");
        if (!isBind()) {
            HiAILog.e(TAG, "setLanguageType service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.setLanguageType(language, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setLanguageType RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * Returns false when unbound, on RemoteException, or when the plugin rejects the stream type.
     */
    @Override
    public boolean setStreamType(int streamType) {
        HiAILog.i(TAG, "setStreamType");
        if (!isBind()) {
            HiAILog.e(TAG, "setStreamType service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.setStreamType(streamType, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setStreamType RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * The public variant takes ready-made InitParams; the private overload above fills them from
     * intent extras.
     */
    @Override
    public boolean setParams(InitParams initParams) {
        HiAILog.i(TAG, "setParams");
        if (!isBind()) {
            HiAILog.e(TAG, "setParams service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.setParams(initParams, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setParams RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * Makes sure the intent carries a language: the caller's extra if non-empty, otherwise
     * mOriginLanguage, with an exact-case "zh" rewritten to "cn". Intent.getExtras returns a copy,
     * so the bundle has to be written back with putExtras. Example: no language extra and a
     * default of "zh" gives "cn", but "ZH" is left as it is.
     */
    private void modifyLanguage(Intent intent) {
        if (intent == null) {
            return;
        }
        String language = "";
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("language")) {
            language = bundle.getString("language");
            HiAILog.i(TAG, "invoker pass language " + language + " when doSpeak");
        }
        if (TextUtils.isEmpty(language)) {
            HiAILog.i(TAG, "modifyLanguage to default language");
            language = mOriginLanguage;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }

        // zh改为cn
        if (LANGUAGE_ZH.equals(language)) {
            HiAILog.i(TAG, "modifyLanguage zh to cn");
            bundle.putString("language", LANGUAGE_CN);
            intent.putExtras(bundle);
        } else {
            bundle.putString("language", language);
            intent.putExtras(bundle);
        }
    }

    /**
     * Only a session extra that exists but is null or empty gets "{}". An intent without that key,
     * or without any extras, is left unchanged.
     */
    private void modifySession(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("session")) {
            String session = bundle.getString("session");
            if (TextUtils.isEmpty(session)) {
                bundle.putString("session", DEFAULT_SESSION_STR);
                intent.putExtras(bundle);
            }
        }
    }

    /**
     * Decides whether a finish callback belongs to the last piece of split text. Pieces carry the
     * original id followed by their index: with origin "abc" and queue size 3, "abc2" ends because
     * firstPart "2" equals secondPart "2", while "abc0" and "abc1" do not. A negative size, an
     * empty callback id, or an id with a different prefix all count as the end.
     */
    private boolean isSpeakEnd(String originUtteranceId, String callbackUtteranceId, int qSize) {
        HiAILog.i(TAG,
                  "splitNum = " + qSize + ", utteranceId = " + callbackUtteranceId + ", originUtteranceId = "
                      + originUtteranceId);
        if (qSize < 0) {
            HiAILog.e(TAG, "splitNum illegal");
            return true;
        }
        if (qSize == NO_NEED_SPLIT_LEN) {
            HiAILog.i(TAG, "only one");
            return true; // 只有一句，说明长文本只切成一句
        }
        // utteranceId为空直接上报
        if (TextUtils.isEmpty(callbackUtteranceId)) {
            HiAILog.i(TAG, "isSpeakEnd utteranceId is empty");
            return true;
        }
        // utteranceId没变
        if (callbackUtteranceId.equals(originUtteranceId)) {
            return true;
        }
        // 长文本切分后的utteranceId为原始utteranceId加序号，最后一句才算结束
        if (callbackUtteranceId.startsWith(originUtteranceId)) {
            String firstPart = String.valueOf(qSize - 1);
            String secondPart = callbackUtteranceId.substring(originUtteranceId.length());
            HiAILog.i(TAG, "first part is " + firstPart + ", second part is " + secondPart);
            return firstPart.equals(secondPart);
        }
        return true;
    }

    /**
     * Returns false when unbound, on RemoteException, or when the plugin refuses the level.
     */
    @Override
    public boolean setLogLevel(int level, boolean isPrintFile) {
        HiAILog.i(TAG, "setLogLevel");
        if (!isBind()) {
            HiAILog.e(TAG, "setLogLevel service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.setLogLevel(level, isPrintFile, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "setLogLevel RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * The only forwarding call here that does not pass mLocalTtsCallback, so any plugin events for
     * it are not routed to the caller.
     */
    @Override
    public boolean checkServerVersion(int version) {
        HiAILog.i(TAG, "checkServerVersion");
        if (!isBind()) {
            HiAILog.e(TAG, "checkServerVersion service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.checkServerVersion(version);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "checkServerVersion RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * A false result covers unbound, RemoteException and a missing engine alike.
     */
    @Override
    public boolean isEngineExist(String engineName) {
        HiAILog.i(TAG, "isEngineExist");
        if (!isBind()) {
            HiAILog.e(TAG, "isEngineExist service unbind");
            return false;
        }
        Optional<ITtsService> optional = Optional.ofNullable(mTtsService);
        if (optional.isPresent()) {
            return optional.map(ttsService -> {
                try {
                    return ttsService.isEngineExist(engineName, mLocalTtsCallback);
                } catch (RemoteException e) {
                    HiAILog.e(TAG, "isEngineExist RemoteException");
                }
                return false;
            }).get();
        }
        return false;
    }

    /**
     * Unbinds only when both a context and a connection exist, then clears the service and the
     * connection, so isBind is false and a later bindTtsService starts a new bind. No callback is
     * sent. The platform does not call onServiceDisconnected for an explicit unbind, so
     * mTtsSpeakAbility is left as it is.
     */
    public synchronized void destroy() {
        HiAILog.i(TAG, "destroy");
        if (mContext != null && mConnection != null) {
            mContext.unbindService(mConnection);
            mTtsService = null;
            mConnection = null;
        }
    }

    /**
     * Tests only mTtsService, so a connection that has not yet delivered the plugin binder still
     * counts as unbound.
     */
    public boolean isBind() {
        if (mTtsService == null) {
            HiAILog.i(TAG, "mTtsService is unbind.");
            return false;
        }
        return true;
    }

    /**
     * The single callback given to the plugin and used by sendCallback. Each method, apart from a
     * filtered onSpeechFinish, forwards to mInvokerCallback when it is set, so the caller's
     * callback may be null.
     */
    private class LocalTtsCallback extends TtsCallback {
        @Override
        public void onEvent(int result, Bundle bundle) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onEvent(result, bundle);
            }
        }

        @Override
        public void onError(String utteranceId, String errorMsg) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onError(utteranceId, errorMsg);
            }
        }

        @Override
        public void onProgress(String utteranceId, byte[] audioData, int progress) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onProgress(utteranceId, audioData, progress);
            }
        }

        @Override
        public void onStart(String utteranceId) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onStart(utteranceId);
            }
        }

        @Override
        public void onSpeechStart(String utteranceId) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onSpeechStart(utteranceId);
            }
        }

        /**
         * Filtering applies under the same conditions as long-text splitting in the old path: auto
         * mode, isOversea false and plugin 524288. Finishes of non-final split pieces are dropped,
         * so the caller gets one onSpeechFinish per utterance; the other events, onFinish
         * included, pass through unfiltered.
         */
        @Override
        public void onSpeechFinish(String utteranceId) {
            HiAILog.i(TAG, "enter onSpeechFinish");
            if (mIsAutoInvoke && !SystemPropertyUtils.isOversea() && mPlugin == 524288) {
                boolean isEnd = isSpeakEnd(mOriginUtteranceId, utteranceId, getQSize());
                HiAILog.i(TAG, "onSpeechFinish isSpeakEnd: " + isEnd);
                if (!isEnd) {
                    return;
                }
            }

            if (mInvokerCallback != null) {
                mInvokerCallback.onSpeechFinish(utteranceId);
            }
        }

        @Override
        public void onFinish(String utteranceId) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onFinish(utteranceId);
            }
        }

        @Override
        public void onResultCode(int resultCode) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onResultCode(resultCode);
            }
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {
            if (mInvokerCallback != null) {
                mInvokerCallback.onSpeechProgressChanged(utteranceId, progress);
            }
        }

        /**
         * Returns -1 when TtsSpeakAbility is missing; isSpeakEnd treats that as the end, so the
         * finish is forwarded.
         */
        private int getQSize() {
            Optional<TtsSpeakAbility> optional = Optional.ofNullable(mTtsSpeakAbility);
            if (optional.isPresent()) {
                return optional.map(ttsSpeakAbility -> ttsSpeakAbility.getQueueSize()).get();
            } else {
                HiAILog.e(TAG, "getQSize mTtsSpeakAbility is null");
                return -1;
            }
        }
    }

    /**
     * Turns the plugin-service binder into mTtsService and reports progress under method id 1000:
     * 10 when mTtsService is set, 11 when obtaining it fails or a RemoteException occurs, 12 on
     * disconnect, 13 when an install starts, and 14 when an install fails with no fallback.
     */
    private class TtsMulConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            HiAILog.i(TAG, "onServiceConnected");
            IPluginService pluginService = IPluginService.Stub.asInterface(service);
            try {
                List<PluginRequest> pluginInfos = new ArrayList<>(
                    Collections.singletonList(new PluginRequest(mPlugin, 1000003218)));
                int status = pluginService.checkPluginInstalled(pluginInfos);
                HiAILog.d(TAG, "status = " + status);
                // Status -6 installs with a fallback to the existing plugin if the install fails,
                // -2 installs without a fallback, and 0 binds the existing plugin. Any other
                // status leaves mTtsService null and sends no callback.
                switch (status) {
                    case -6:
                        downloadPlugin(pluginService, pluginInfos, true);
                        break;
                    case -2:
                        downloadPlugin(pluginService, pluginInfos, false);
                        break;
                    case 0:
                        HiAILog.i(TAG, "no update logic");
                        bindRomTtsPlugin(pluginService);
                        break;
                    default:
                        break;
                }
            } catch (RemoteException e) {
                sendCallback(11, 1000);
                HiAILog.w(TAG, "onServiceConnected error");
            }
        }

        /**
         * Sends 11 and stops when the binder or its interface is null. Result 10 is sent only
         * after mTtsService is non-null, so the caller may use the other methods once it arrives.
         */
        private void bindRomTtsPlugin(IPluginService pluginService) throws RemoteException {
            HiAILog.i(TAG, "bindRomTtsPlugin");
            IBinder iBinder = pluginService.getSplitBinder(mPlugin);
            if (iBinder == null) {
                HiAILog.e(TAG, "iBinder = null");
                sendCallback(11, 1000);
                return;
            }
            mTtsService = ITtsService.Stub.asInterface(iBinder);
            if (mTtsService == null) {
                HiAILog.e(TAG, "mTtsService = null");
                sendCallback(11, 1000);
                return;
            }
            sendCallback(10, 1000);
            HiAILog.i(TAG, "onServiceConnected getBinder = " + mTtsService);

        }

        /**
         * Starts the install and returns without waiting. 13 is sent after startInstallPlugin
         * returns, whenever onResult runs. A resultCode of 0 fetches the binder the same way as
         * bindRomTtsPlugin; any other code falls back to bindRomTtsPlugin when ifCanUseOldPlug is
         * set, and sends 14 otherwise.
         */
        private void downloadPlugin(IPluginService pluginService, List<PluginRequest> pluginInfos,
            boolean ifCanUseOldPlug) throws RemoteException {
            HiAILog.i(TAG, "downloadPlugin");

            pluginService.startInstallPlugin(pluginInfos, mContext != null ? mContext.getPackageName() : null,
                new ILoadPluginCallback.Stub() {
                    // Install progress is not passed on to the caller.
                    @Override
                    public void onProgress(int status) throws RemoteException {
                    }

                    @Override
                    public void onResult(int resultCode) throws RemoteException {
                        HiAILog.d(TAG, "ILoadPluginCallback onResult, resultCode " + resultCode);
                        if (resultCode == 0) {
                            IBinder iBinder = pluginService.getSplitBinder(mPlugin);
                            if (iBinder == null) {
                                HiAILog.e(TAG, "iBinder = null");
                                sendCallback(11, 1000);
                                return;
                            }
                            mTtsService = ITtsService.Stub.asInterface(iBinder);
                            if (mTtsService == null) {
                                HiAILog.e(TAG, "mTtsService = null");
                                sendCallback(11, 1000);
                                return;
                            }
                            sendCallback(10, 1000);
                            HiAILog.w(TAG, "onServiceConnected getBinder " + mTtsService);
                        } else {
                            if (ifCanUseOldPlug) {
                                bindRomTtsPlugin(pluginService);
                            } else {
                                sendCallback(14, 1000);
                            }
                        }
                    }
                });
            sendCallback(13, 1000);
        }

        /**
         * Clears the service and TtsSpeakAbility but keeps mConnection. A later bindTtsService
         * therefore returns from connectToService without binding again, and isBind stays false
         * until onServiceConnected runs again on this connection or destroy clears it for a new
         * bind.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            sendCallback(12, 1000);
            mTtsService = null;
            mTtsSpeakAbility = null;
            HiAILog.d(TAG, "onServiceDisconnected - Success");
        }
    }

    /**
     * Returns an empty string when the intent, its extras or the key is missing. A key mapped to
     * null returns null, which doInit treats as empty through TextUtils.isEmpty.
     */
    private String getLanFromInitIntent(Intent initIntent) {
        String lan = EMPTY_STRING;
        if (initIntent != null) {
            Bundle bundle = initIntent.getExtras();
            if (bundle != null && bundle.containsKey("language")) {
                lan = bundle.getString("language");
            }
        }
        return lan;
    }
}
