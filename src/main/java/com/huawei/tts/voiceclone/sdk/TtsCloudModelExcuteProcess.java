/*
 * Validates caller input from Intent extras or a task bean, packs it into an AsSpeakParams request
 * tagged with a check-model name and a new random request id, and passes that request to a cloud
 * engine object. init must run first: it builds mAsInitParams from the init intent, obtains and
 * initializes the engine through HwTtsFactory, and stores the service URL globally in
 * ConfigConstants. Each later request method forwards to mHwAsCloudTtsImpl only when that field is
 * non-null, so before init or after release the int-returning methods still validate and return
 * 100 without sending anything. Failed checks return negative codes, and some also report through
 * mOutCallback.onModelError. The detect methods mark their requests as websocket messages, and the
 * stop variants add an end command.
 */
package com.huawei.tts.voiceclone.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.tts.voiceclone.R;
import com.huawei.tts.voiceclone.bean.AsInitParams;
import com.huawei.tts.voiceclone.bean.AsSpeakParams;
import com.huawei.tts.voiceclone.bean.ModelTaskBean;
import com.huawei.tts.voiceclone.bean.TtsReportBean;
import com.huawei.tts.voiceclone.constants.ConfigConstants;
import com.huawei.tts.voiceclone.constants.Constants;
import com.huawei.tts.voiceclone.interfaces.IHwTTsModelCallback;
import com.huawei.tts.voiceclone.interfaces.IHwTtsAs;
import com.huawei.tts.voiceclone.interfaces.IHwTtsInnerAs;
import com.huawei.tts.voiceclone.sdk.cloud.HwAsCloudTtsImpl;
import com.huawei.tts.voiceclone.utils.AppUtil;
import com.huawei.tts.voiceclone.utils.RecordedAudios;
import com.huawei.tts.voiceclone.utils.TLog;
import com.huawei.tts.voiceclone.utils.TtsSharedProperty;

import java.util.UUID;

/**
 * Requests read their inputs from public mutable fields: init replaces mAsInitParams each time it
 * runs, and release clears mHwAsCloudTtsImpl, so a released instance needs another init before its
 * requests reach the engine again.
 */
public class TtsCloudModelExcuteProcess implements IHwTtsAs {
    /**
     * Default for bundle strings whose key is absent, so callers can test every value with
     * TextUtils.isEmpty.
     */
    public static final String EMPTY_STRING = "";

    /**
     * Sent as textIdx by startRecordDetect when the bundle has no "textIdx" key.
     */
    public static final int INVALID_TEXT_IDX = -1;

    /**
     * commitTask accepts only the gender values 0 and 1, matching this value and WOMAN.
     */
    public static final int MEN = 0;

    /**
     * Has two roles: inputPV and getInteger return it to mean that all checks passed, and
     * handleVerifyError passes it to onModelError as the error code.
     */
    public static final int RESULT_CODE = -1;

    public static final String TAG = "TtsCloudModelExcuteProcess";

    public static final int WOMAN = 1;

    /**
     * Static, so it is shared by every instance, and each constructor call overwrites it with the
     * host package's version name; commitTask and commitEnhanceTask fall back to it when the
     * caller gives no app version.
     */
    public static String mAppVersion = EMPTY_STRING;

    /**
     * True only when init passes verification and the engine's doInit returns true;
     * getInitResultCode reads it and release sets it back to false.
     */
    public boolean mCloudEngineInit = false;

    /**
     * May be null, because the constructor only logs a null callback; handleVerifyError checks it
     * before use, and init hands it to the engine as its listener.
     */
    public IHwTTsModelCallback mOutCallback = null;

    /**
     * Null until init runs; init replaces it with a fresh object before verification, and the
     * private verify helpers write into it, so they rely on that order. After a failed init it
     * keeps whatever fields were set before the failing check.
     */
    public AsInitParams mAsInitParams = null;

    /**
     * Only handleVerifyError reads it, to add an utterance id to its log line when it is non-null.
     */
    public AsSpeakParams mAsSpeakParams = null;

    /**
     * The device-protected storage context when one can be created, otherwise the context given to
     * the constructor; it stays null when the constructor receives a null context.
     */
    public Context mContext = null;

    /**
     * Receives the device category during verification; init and release both turn its report flag
     * off.
     */
    public TtsReportBean mTtsReportBean = new TtsReportBean();

    /**
     * Set only by createAndInitHwCloudEngine and cleared by release; every request method tests it
     * for null before forwarding.
     */
    public HwAsCloudTtsImpl mHwAsCloudTtsImpl = null;

    /**
     * With a null context the constructor returns at once, so mContext, mOutCallback and the
     * static app version are left as they were. A null callback is logged but still stored.
     */
    public TtsCloudModelExcuteProcess(Context context, IHwTTsModelCallback ttsModelCallback) {
        if (context == null) {
            TLog.w(TAG, "constructor context is null");
            return;
        }

        if (ttsModelCallback == null) {
            TLog.e(TAG, "outer pass listener null");
        }
        mAppVersion = AppUtil.getVersionName(context, context.getPackageName());
        TLog.d(TAG, "TTSCloudManager.mAppVersion = " + mAppVersion);

        mOutCallback = ttsModelCallback;
        // A device-protected storage context lets later storage work run before the user first
        // unlocks the device; if it cannot be made, the ordinary context is used instead.
        Context deContext = ContextCompat.createDeviceProtectedStorageContext(context);
        if (deContext != null) {
            mContext = deContext;
        } else {
            TLog.w(TAG, "get deContext failed");
            mContext = context;
        }
        TLog.i(TAG, "TTS VoiceClone version: " + getVersion());

    }

    /**
     * Asks the factory for a play source of kind 100 and keeps it only when it is an
     * HwAsCloudTtsImpl. If the source is some other type, the field is not overwritten. When an
     * engine is held, its doInit receives the current mAsInitParams and the listener, and that
     * result decides mCloudEngineInit. With no engine the method logs and returns false.
     */
    private boolean createAndInitHwCloudEngine(IHwTTsModelCallback hwCloudEngListener) {
        IHwTtsInnerAs ttsCloudSource = HwTtsFactory.createPlaySource(mContext, 100);


        if (ttsCloudSource instanceof HwAsCloudTtsImpl) {
            mHwAsCloudTtsImpl = (HwAsCloudTtsImpl) ttsCloudSource;
        }

        if (mHwAsCloudTtsImpl != null) {
            boolean cloudInitResult = mHwAsCloudTtsImpl.doInit(mAsInitParams, hwCloudEngListener);
            TLog.i(TAG, "cloudInitResult = " + cloudInitResult);
            return cloudInitResult;
        }
        TLog.w(TAG, "createAndInitHwCloudEngine failed");
        return false;
    }

    /**
     * Turns the engine flag into init's return value: 100 when the engine initialized, otherwise
     * -106.
     */
    private int getInitResultCode() {
        TLog.d(TAG, "getInitResultCode");
        if (mCloudEngineInit) {
            return 100;
        }
        return -106;
    }

    /**
     * Returns -1 for an absent key. updateModel uses this for gender, and because getInteger only
     * logs an odd gender, a missing gender travels on to the engine as -1.
     */
    private int getIntBundleValue(String key, Bundle bundle) {
        if (bundle.containsKey(key)) {
            return bundle.getInt(key);
        }
        return -1;
    }

    /**
     * Returns "" for an absent key. A key that is present but maps to null returns null, which
     * TextUtils.isEmpty also treats as empty, so both cases fail the same checks.
     */
    private String getStringBundleValue(String key, Bundle bundle) {
        if (bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return "";
    }

    /**
     * Does nothing without a callback. Otherwise both branches report the same code (-1) and
     * message; they differ only in whether the log line includes the utterance id.
     */
    private void handleVerifyError(String errorMessage) {
        TLog.d(TAG, "handleVerifyError");
        if (mOutCallback != null) {
            if (mAsSpeakParams != null) {
                TLog.w(TAG, "utteranceId:" + mAsSpeakParams.getUtteranceId() + ", " + errorMessage);
                mOutCallback.onModelError(RESULT_CODE, errorMessage);
            } else {
                TLog.w(TAG, "errorMessage:" + errorMessage);
                mOutCallback.onModelError(RESULT_CODE, errorMessage);
            }
        }
    }

    /**
     * Chooses the service URL in priority order: a non-empty "asUrl" extra, then the system
     * property prop_trs_url, then the default_url string resource. For example, with no extra and
     * the property unset, the lookup falls back to the resource value. The result goes into
     * ConfigConstants, so every instance sees the last URL chosen.
     */
    private void initAsUrl(Intent intent) {
        TLog.i(TAG, "initAsUrl");
        String asUrl;
        if (intent == null || intent.getExtras() == null) {
            TLog.i(TAG, "initAsUrl intent or bundle null");
            asUrl = EMPTY_STRING;
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("asUrl")) {
                asUrl = bundle.getString("asUrl");
            } else {
                TLog.i(TAG, "init params not contains asUrl");
                asUrl = EMPTY_STRING;
            }
        }

        if (!TextUtils.isEmpty(asUrl)) {
            TLog.d(TAG, "asUrlFromApp = " + asUrl);
            ConfigConstants.setAsUrl(asUrl);
        } else {
            String defaultUrl = mContext.getString(R.string.default_url);
            String url = SystemPropertiesEx.get("prop_trs_url", defaultUrl);
            TLog.d(TAG, "url = " + url);
            // If the property lookup yields an empty string, the resource default is used instead,
            // so an empty URL is never stored by this branch.
            if (!TextUtils.isEmpty(url)) {
                ConfigConstants.setAsUrl(url);
            } else {
                ConfigConstants.setAsUrl(defaultUrl);
            }
        }
    }

    /**
     * Checks run in a fixed order and the first failure's code is returned: null intent -100, no
     * extras -101, then device category or type, device id, ak/sk, speaker, required language
     * (-108) and optional appName (-303). Values that pass are written into mAsInitParams as each
     * check runs. The method returns 100 only when every check passes.
     */
    private int initDataVerified(Intent intent) {
        TLog.d(TAG, "initDataVerified");
        if (intent == null) {
            TLog.e(TAG, "initDataVerified intent");
            return -100;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String deviceCategory = EMPTY_STRING;

            if (bundle.containsKey("deviceCategory")) {
                deviceCategory = bundle.getString("deviceCategory");
            }
            // A non-empty deviceCategory takes the place of the deviceType check. In that case
            // deviceType is never read and ConfigConstants.sDeviceType keeps its earlier value.
            if (!TextUtils.isEmpty(deviceCategory)) {
                int verifyRetCategory = verifyDeviceCategory(deviceCategory);
                if (verifyRetCategory != 100) {
                    return verifyRetCategory;
                }
            } else {
                int verifyRetType = verifyDeviceType(bundle);
                if (verifyRetType != 100) {
                    return verifyRetType;
                }
            }
            int verifyRetId = verifyDeviceId(bundle);
            if (verifyRetId != 100) {
                return verifyRetId;
            }
            int verifyRetKey = verifyAkSk(bundle);
            if (verifyRetKey != 100) {
                return verifyRetKey;
            }
            // When the key is absent the speaker stays 0 without being checked by
            // RecordedAudios.isValidSpeaker; only a supplied value is checked, and an invalid one
            // gives -105 plus a callback error.
            int speaker = 0;
            if (bundle.containsKey("speaker")) {
                speaker = bundle.getInt("speaker");
                if (!RecordedAudios.isValidSpeaker(speaker)) {
                    handleVerifyError("hw person initDataVerified, speaker = " + speaker);
                    return -105;
                }
            }

            mAsInitParams.setSpeaker(speaker);
            if (bundle.containsKey("osVersion")) {
                mAsInitParams.setOsVersion(bundle.getString("osVersion"));
            }
            if (bundle.containsKey("romVersion")) {
                mAsInitParams.setRomVersion(bundle.getString("romVersion"));
            }
            if (bundle.containsKey("deviceModel")) {
                mAsInitParams.setDeviceModel(bundle.getString("deviceModel"));
            }
            // Language is required. An absent key or an empty value both return -108, and unlike
            // the device checks neither reports through the callback.
            if (bundle.containsKey("language")) {
                String defaultLanguage = bundle.getString("language");
                TLog.i(TAG, "invoker set default language " + defaultLanguage);
                if (TextUtils.isEmpty(defaultLanguage)) {
                    TLog.w(TAG, "invoker set default language empty error");
                    return -108;
                }
                mAsInitParams.setDefaultLanguage(defaultLanguage);
            } else {
                return -108;
            }
            // appName is optional, but a key that is present with an empty value is rejected with
            // -303.
            if (bundle.containsKey("appName")) {
                String appName = bundle.getString("appName");
                if (TextUtils.isEmpty(appName)) {
                    return -303;
                }
                mAsInitParams.setAppName(appName);
            }
        } else {
            TLog.e(TAG, "initDataVerified bundle");
            return -101;
        }
        return 100;
    }

    /**
     * Checks uid, token, taskId and appId in that order and returns the code of the first empty
     * one. For example, uid "u" with an empty token and an empty taskId returns -407. When all
     * four are non-empty it returns RESULT_CODE (-1), which commitEnhanceTask treats as a pass.
     */
    private int inputPV(String uid, String token, String taskId, String appId) {
        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "commitEnhanceTask uid is empty");
            return -402;
        }

        if (TextUtils.isEmpty(token)) {
            TLog.e(TAG, "commitEnhanceTask token is empty");
            return -407;
        }

        if (TextUtils.isEmpty(taskId)) {
            TLog.e(TAG, "commitEnhanceTask taskId is empty");
            return -405;
        }


        if (TextUtils.isEmpty(appId)) {
            TLog.e(TAG, "commitEnhanceTask appId is empty");
            return -417;
        }
        return RESULT_CODE;
    }
    /**
     * Parameter extraction
     *
     * @param bean "ModelTaskBean" Entity parameter list.
     * @param asSpeakParams "AsSpeakParams" Entity parameter list.
     */

    private void parameterExtraction(ModelTaskBean bean, AsSpeakParams asSpeakParams) {
        // Produces a "taskCommit" request. random, icon and token are copied only when non-empty,
        // so the params keep their defaults for missing values.
        asSpeakParams.setmCheckModel("taskCommit");
        asSpeakParams.setReqId(bean.getReqId());
        // Whatever random holds, the line after this block copies uid as well, so an empty uid
        // that commitTask let through because random was given still reaches the params.
        if (!TextUtils.isEmpty(bean.getRandom())) {
            asSpeakParams.setUid(bean.getUid());
        }
        asSpeakParams.setUid(bean.getUid());
        if (!TextUtils.isEmpty(bean.getRandom())) {
            asSpeakParams.setmRandom(bean.getRandom());
        }
        asSpeakParams.setmName(bean.getName());
        asSpeakParams.setmTaskId(bean.getTaskId());
        asSpeakParams.setmGender(bean.getGender());
        if (!TextUtils.isEmpty(bean.getIcon())) {
            asSpeakParams.setmIcon(bean.getIcon());
        }
        if (!TextUtils.isEmpty(bean.getToken())) {
            asSpeakParams.setmPushToken(bean.getToken());
        }

        // A bean without an app version falls back to the static version name the constructor read
        // from the package.
        if (!TextUtils.isEmpty(bean.getAppVersion())) {
            asSpeakParams.setAppVersion(bean.getAppVersion());
        } else {
            asSpeakParams.setAppVersion(mAppVersion);
        }
        asSpeakParams.setAppId(bean.getAppId());
        asSpeakParams.setIsExperiencePlan(bean.getIsExperiencePlan());
    }

    /**
     * Both "ak" and "sk" keys are required. Missing keys return -103 without reporting, while keys
     * that are present but empty return -103 and also call handleVerifyError. Only a non-empty
     * pair is stored.
     */
    private int verifyAkSk(Bundle bundle) {
        if (bundle.containsKey("ak") && bundle.containsKey("sk")) {
            String ak = bundle.getString("ak");
            String sk = bundle.getString("sk");
            if (!(TextUtils.isEmpty(ak) || TextUtils.isEmpty(sk))) {
                mAsInitParams.setAk(ak);
                mAsInitParams.setSk(sk);
            } else {
                handleVerifyError("initDataVerified ak or sk");
                return -103;
            }
        } else {
            return -103;
        }
        return 100;
    }

    /**
     * Accepts only an exact match against Constants.DEVICE_CATEGORY_ARRAY. On a match the category
     * is written to the init params, the report bean and the global ConfigConstants value; with no
     * match the method reports the error and returns -302.
     */
    private int verifyDeviceCategory(String deviceCategory) {
        for (String deviceCategoryNumber : Constants.DEVICE_CATEGORY_ARRAY) {
            if (deviceCategoryNumber.equals(deviceCategory)) {
                mAsInitParams.setDeviceCategory(deviceCategory);
                mTtsReportBean.setHaLogDeviceCategory(deviceCategory);
                ConfigConstants.setDeviceCategoryInner(deviceCategory);
                return 100;
            }
        }
        handleVerifyError("hw deviceCategory speakDataVerified, deviceCategory = " + deviceCategory);
        return -302;
    }

    /**
     * A whitespace-only id such as "  " trims to empty and is rejected with -102 plus a callback
     * error. An accepted id is stored untrimmed. A missing key gives -102 without a callback.
     */
    private int verifyDeviceId(Bundle bundle) {
        if (bundle.containsKey("deviceId")) {
            String deviceId = bundle.getString("deviceId");
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(deviceId.trim())) {
                mAsInitParams.setDeviceId(deviceId);
            } else {
                handleVerifyError("initDataVerified device id");
                return -102;
            }
        } else {
            return -102;
        }
        return 100;
    }

    /**
     * An absent key means type 0. Supplied values must be in 0 to 4, otherwise -203. The accepted
     * type is written both to the init params and to the static ConfigConstants.sDeviceType, which
     * all instances share.
     */
    private int verifyDeviceType(Bundle bundle) {
        int deviceType = 0;
        if (bundle.containsKey("deviceType")) {
            deviceType = bundle.getInt("deviceType");
            if (!(deviceType == 0 || deviceType == 1 || deviceType == 2 || deviceType == 3 || deviceType == 4)) {
                handleVerifyError("hw deviceType speakDataVerified, deviceType = " + deviceType);
                return -203;
            }
        }
        mAsInitParams.setDeviceType(deviceType);
        ConfigConstants.sDeviceType = deviceType;
        return 100;
    }

    /**
     * Sends a "trainEnhancedCommit" request. Missing extras give -400, and the four required
     * strings are checked through inputPV before isExperiencePlan.
     */
    @Override
    public int commitEnhanceTask(Intent intent) {
        TLog.i(TAG, "commitEnhanceTask");
        // Each call gets a new random UUID string as its request id, so two requests never carry
        // the same id by reuse.
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "commitEnhanceTask reqId is empty");
        }

        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle == null) {
            TLog.e(TAG, "commitEnhanceTask bundle is empty");
            return -400;
        }

        String uid = getStringBundleValue("uId", bundle);
        String token = getStringBundleValue("token", bundle);
        String taskId = getStringBundleValue("taskId", bundle);
        String appId = getStringBundleValue("appId", bundle);
        String appVersion = getStringBundleValue("appVersion", bundle);
        int result = inputPV(uid, token, taskId, appId);

        // inputPV returns -1 only when every string passed, so any other value is already the
        // failure code to return.
        if (result != RESULT_CODE) {
            return result;
        } else {
            if (TextUtils.isEmpty(appVersion)) {
                appVersion = mAppVersion;
            }
            boolean isExperiencePlan;
            // Bundle.getBoolean returns false for an absent key, so a missing flag and an explicit
            // false both end in -418; the request is sent only when the flag is true, which is why
            // the params always carry true here.
            if (bundle.getBoolean("isExperiencePlan")) {
                isExperiencePlan = bundle.getBoolean("isExperiencePlan");
            } else {
                TLog.e(TAG, "commitEnhanceTask isExperiencePlan is empty");
                return -418;
            }

            AsSpeakParams asSpeakParams = new AsSpeakParams();
            asSpeakParams.setmCheckModel("trainEnhancedCommit");
            asSpeakParams.setReqId(reqId);
            asSpeakParams.setUid(uid);
            asSpeakParams.setmTaskId(taskId);
            asSpeakParams.setmPushToken(token);
            asSpeakParams.setIsExperiencePlan(isExperiencePlan);
            asSpeakParams.setAppVersion(appVersion);
            asSpeakParams.setAppId(appId);

            // Without an engine, meaning before init or after release, nothing is sent but the
            // call still returns 100.
            if (mHwAsCloudTtsImpl != null) {
                mHwAsCloudTtsImpl.modelCommitEnhanceTask(mContext, asSpeakParams);
            }
        }
        return 100;
    }

    /**
     * Checks the bean in order: null -400, taskId -405, uid and random both empty -413, name -406,
     * token -407, gender not 0 or 1 -404, appId -417, and isExperiencePlan false -400. An empty
     * reqId is only logged, because parameterExtraction copies whatever the bean holds.
     */
    @Override
    public int commitTask(ModelTaskBean modelTaskBean) {
        TLog.i(TAG, "taskCommit");
        if (modelTaskBean == null) {
            TLog.e(TAG, "taskCommit modelTaskBean is empty");
            return -400;
        }

        if (TextUtils.isEmpty(modelTaskBean.getReqId())) {
            TLog.e(TAG, "taskCommit reqId is empty");
        }

        if (TextUtils.isEmpty(modelTaskBean.getTaskId())) {
            TLog.e(TAG, "taskCommit taskId is empty");
            return -405;
        }

        if (TextUtils.isEmpty(modelTaskBean.getUid()) && TextUtils.isEmpty(modelTaskBean.getRandom())) {
            TLog.e(TAG, "taskCommit uid and random is empty");
            return -413;
        }
        if (TextUtils.isEmpty(modelTaskBean.getName())) {
            TLog.e(TAG, "taskCommit name is empty");
            return -406;
        }
        if (TextUtils.isEmpty(modelTaskBean.getToken())) {
            TLog.e(TAG, "taskCommit token is empty");
            return -407;
        }
        if (!(modelTaskBean.getGender() == 0 || modelTaskBean.getGender() == 1)) {
            TLog.e(TAG, "taskCommit gender is " + modelTaskBean.getGender());
            return -404;
        }
        if (TextUtils.isEmpty(modelTaskBean.getAppId())) {
            TLog.e(TAG, "taskCommit appId is empty");
            return -417;
        }
        // When the flag is false, the inner test is also false, so the call always returns -400;
        // only a true flag gets past this block.
        if (!modelTaskBean.getIsExperiencePlan()) {
            if (modelTaskBean.getIsExperiencePlan()) {
            } else {
                TLog.e(TAG, "taskCommit isExperiencePlan is empty");
                return -400;
            }
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        parameterExtraction(modelTaskBean, asSpeakParams);


        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.taskCommit(mContext, asSpeakParams);
        }
        return 100;
    }

    /**
     * corpusGroupName is checked before identity, so a request missing both gets -412 rather than
     * -413. Either uid or randomId is enough, and each is copied only when non-empty; for example,
     * uid "" with randomId "r1" passes and only the random id is set.
     */
    @Override
    public int createTask(Intent intent) {
        String reqId = UUID.randomUUID().toString();

        TLog.i(TAG, "taskCreate");

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "taskCreate reqId is empty");
        }

        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            TLog.e(TAG, "taskCreate bundle is empty");
            return -400;
        }
        String uid = EMPTY_STRING;
        String corpusGroupName = EMPTY_STRING;
        String random = EMPTY_STRING;
        if (bundle.containsKey("uId")) {
            uid = bundle.getString("uId");
        }

        if (bundle.containsKey("corpusGroupName")) {
            corpusGroupName = bundle.getString("corpusGroupName");
        }
        if (bundle.containsKey("randomId")) {
            random = bundle.getString("randomId");
        }

        if (TextUtils.isEmpty(corpusGroupName)) {
            TLog.e(TAG, "taskCreate corpusGroupName is empty");
            return -412;
        }

        if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(random)) {
            TLog.e(TAG, "taskCreate uid and random is empty");
            return -413;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("taskCreate");
        asSpeakParams.setReqId(reqId);
        if (!TextUtils.isEmpty(uid)) {
            asSpeakParams.setUid(uid);
        }
        if (!TextUtils.isEmpty(random)) {
            asSpeakParams.setmRandom(random);
        }
        asSpeakParams.setmCorpusGroupName(corpusGroupName);

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.taskCreate(mContext, asSpeakParams);
        }
        return 100;
    }

    /**
     * Both uId and modelId are required, checked in that order with codes -402 and -403; the
     * request is "modelDelete".
     */
    @Override
    public int deleteModel(Intent intent) {
        TLog.i(TAG, "modelDelete");
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelDelete reqId is empty");
        }
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            TLog.e(TAG, "modelDelete bundle is empty");
            return -400;
        }
        String uid = null;
        String modelId = null;
        if (bundle.containsKey("uId")) {
            uid = bundle.getString("uId");
        }
        if (bundle.containsKey("modelId")) {
            modelId = bundle.getString("modelId");
        }
        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "modelDelete uid is empty");
            return -402;
        }
        if (TextUtils.isEmpty(modelId)) {
            TLog.e(TAG, "modelDelete modelId is empty");
            return -403;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelDelete");
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setUid(uid);
        asSpeakParams.setModelId(modelId);


        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelDelete(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Needs no input: the request carries only the "modelGetCorpus" check model and a new request
     * id.
     */
    @Override
    public int getCorpus() {
        String reqId = UUID.randomUUID().toString();
        TLog.i(TAG, "modelGetCorpus");

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelGetCorpus reqId is empty");
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelGetCorpus");
        asSpeakParams.setReqId(reqId);



        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelGetCorpus(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Only uid (-402) and modelId (-403) are enforced. An empty new name, a gender other than 0 or
     * 1, and an empty icon are only logged, so a call with gender -1 still returns RESULT_CODE
     * (-1), which updateModel treats as a pass.
     */
    public Integer getInteger(String uid, String modelId, String newModelName, int gender, String icon) {
        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "modelUpdate uid is empty");
            return -402;
        }

        if (TextUtils.isEmpty(modelId)) {
            TLog.e(TAG, "modelUpdate modelId is empty");
            return -403;
        }

        if (TextUtils.isEmpty(newModelName)) {
            TLog.i(TAG, "modelUpdate newModelName is empty");
        }

        // The message is logged only when gender is neither 1 nor 0, for example -1 from a missing
        // key.
        if (gender != 1) {
            if (gender != 0) {
                TLog.i(TAG, "modelUpdate gender is Incorrect");
            }
        }

        if (TextUtils.isEmpty(icon)) {
            TLog.i(TAG, "modelUpdate icon is empty");
        }
        return RESULT_CODE;
    }

    /**
     * Runs in this order: shared-property init, a fresh AsInitParams, then verification. A
     * verification failure clears the engine flag and returns its code before any engine is
     * created or any URL is set.
     */
    @Override
    public int init(Intent intent) {
        TLog.i(TAG, "doInit");
        TtsSharedProperty.getInstance().doInit(mContext);
        mAsInitParams = new AsInitParams();
        int initDataVerified = initDataVerified(intent);
        if (initDataVerified != 100) {
            mCloudEngineInit = false;
            return initDataVerified;
        }
        // The engine is created and initialized with the outer callback only after verification
        // passes, because doInit reads the mAsInitParams that verification filled in.
        mCloudEngineInit = createAndInitHwCloudEngine(mOutCallback);

        // The URL is set even when engine init failed, and the method then returns 100 or -106
        // depending on the engine result.
        initAsUrl(intent);
        mTtsReportBean.setIsShouldReport(false);
        return getInitResultCode();
    }

    /**
     * Requires uId (-402) and then token (-407), and sends a "modelInvite" request carrying the
     * token as the push token.
     */
    @Override
    public int inviteModel(Intent intent) {
        TLog.i(TAG, "modelInvite");
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelInvite reqId is empty");
        }
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            TLog.e(TAG, "modelInvite bundle is empty");
            return -400;
        }
        String uid = EMPTY_STRING;
        String token = EMPTY_STRING;
        if (bundle.containsKey("uId")) {
            uid = bundle.getString("uId");
        }
        if (bundle.containsKey("token")) {
            token = bundle.getString("token");
        }
        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "modelInvite uid is empty");
            return -402;
        }
        if (TextUtils.isEmpty(token)) {
            TLog.e(TAG, "modelInvite token is empty");
            return -407;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelInvite");
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setUid(uid);
        asSpeakParams.setmPushToken(token);

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelInvite(mContext, asSpeakParams);
        }


        return 100;
    }

    /**
     * Reads the ids before generating the request id, then requires uId (-402) before modelId
     * (-403); the request is "modelLoad".
     */
    @Override
    public int loadModel(Intent intent) {
        TLog.i(TAG, "modelLoad");
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle == null) {
            TLog.e(TAG, "modelLoad bundle is empty");
            return -400;
        }
        String uid = null;
        if (bundle.containsKey("uId")) {
            uid = bundle.getString("uId");
        }
        String modelId = null;
        if (bundle.containsKey("modelId")) {
            modelId = bundle.getString("modelId");
        }
        String reqId = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelLoad reqId is empty");
        }
        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "modelLoad uid is empty");
            return -402;
        }

        if (TextUtils.isEmpty(modelId)) {
            TLog.e(TAG, "modelLoad modelId is empty");
            return -403;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelLoad");
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setUid(uid);
        asSpeakParams.setModelId(modelId);

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelLoad(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Only uId is required (-402). modelId is optional and is added only when non-empty, so an
     * empty value leaves the params without a model id.
     */
    @Override
    public int queryModel(Intent intent) {
        TLog.i(TAG, "modelQuery");
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelQuery reqId is empty");
        }

        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Missing extras return -400, as in the other request methods.
        if (bundle == null) {
            TLog.e(TAG, "modelUpdate bundle is empty");
            return -400;
        }

        String uid = EMPTY_STRING;
        String modelId = EMPTY_STRING;
        if (bundle.containsKey("uId")) {
            uid = bundle.getString("uId");
        }
        if (bundle.containsKey("modelId")) {
            modelId = bundle.getString("modelId");
        }

        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "modelQuery uid is empty");
            return -402;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelQuery");
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setUid(uid);

        if (!TextUtils.isEmpty(modelId)) {
            asSpeakParams.setModelId(modelId);
        }

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelQuery(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Clears the default language in the kept init params, releases the engine and drops the
     * reference, so later requests skip the engine until init runs again. A second call finds the
     * engine null and only resets the flag and the report setting.
     */
    @Override
    public void release() {
        TLog.i(TAG, "doRelease");
        if (mAsInitParams != null) {
            mAsInitParams.setDefaultLanguage(EMPTY_STRING);
        }
        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.doRelease();
            TLog.i(TAG, "mHwAsCloudTtsImpl doRelease");
        }

        mCloudEngineInit = false;
        mHwAsCloudTtsImpl = null;
        mTtsReportBean.setIsShouldReport(false);
    }

    /**
     * Opens noise detection as a websocket "trainNoiseDetect" message; writeNoisePcm and
     * stopNoiseDetect use the same message name.
     */
    @Override
    public int startNoiseDetect() {
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "writeNoisePcm reqId is empty ");
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setmCheckModel("startNoiseDetect");
        asSpeakParams.setIsWebSocket(true);
        asSpeakParams.setMessageName("trainNoiseDetect");

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.startNoiseDetect(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Requires extras (-400), then taskId (-405), then non-empty text (-409). textIdx defaults to
     * -1 when absent, and the request goes out as a websocket "trainRecordDetect" message.
     */
    @Override
    public int startRecordDetect(String text, Intent intent) {
        TLog.i(TAG, "startRecordDetect");
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle == null) {
            TLog.e(TAG, "modelLoad bundle is empty");
            return -400;
        }

        String taskId = null;

        if (bundle.containsKey("taskId")) {
            taskId = bundle.getString("taskId");
        }

        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "startRecordDetect reqId is empty ");
        }

        if (TextUtils.isEmpty(taskId)) {
            TLog.e(TAG, "startRecordDetect taskId is empty ");
            return -405;
        }
        if (TextUtils.isEmpty(text)) {
            TLog.e(TAG, "startRecordDetect text is empty ");
            return -409;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        int textIdx = INVALID_TEXT_IDX;
        if (bundle.containsKey("textIdx")) {
            textIdx = bundle.getInt("textIdx");
        }
        asSpeakParams.setTextIdx(textIdx);
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setmTaskId(taskId);
        asSpeakParams.setmText(text);
        asSpeakParams.setmCheckModel("startRecordDetect");
        asSpeakParams.setMessageName("trainRecordDetect");
        asSpeakParams.setIsWebSocket(true);

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.startRecordDetect(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Sends the same "trainNoiseDetect" message as the start and write steps, with "--end--" set
     * as the end command.
     */
    @Override
    public void stopNoiseDetect() {
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "stopNoiseDetect reqId is empty ");
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();

        asSpeakParams.setReqId(reqId);
        asSpeakParams.setmCheckModel("stopNoiseDetect");
        asSpeakParams.setIsWebSocket(true);
        asSpeakParams.setMessageName("trainNoiseDetect");
        asSpeakParams.setEndCommand("--end--");

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.stopNoiseDetect(mContext, asSpeakParams);
        }
    }

    /**
     * Mirrors stopNoiseDetect for the "trainRecordDetect" message, also ending with "--end--".
     */
    @Override
    public void stopRecordDetect() {
        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "stopRecordDetect reqId is empty ");
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();

        asSpeakParams.setReqId(reqId);
        asSpeakParams.setmCheckModel("stopRecordDetect");
        asSpeakParams.setIsWebSocket(true);
        asSpeakParams.setMessageName("trainRecordDetect");
        asSpeakParams.setEndCommand("--end--");

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.stopRecordDetect(mContext, asSpeakParams);
        }
    }

    /**
     * Requires uId (-402) and then modelId (-403), and sends a "modelUnload" request.
     */
    @Override
    public int unloadModel(Intent intent) {
        TLog.i(TAG, "unloadModel");
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle == null) {
            TLog.e(TAG, "unloadModel bundle is empty");
            return -400;
        }

        String uid = null;
        String modelId = null;
        if (bundle.containsKey("uId")) {
            uid = bundle.getString("uId");
        }

        if (bundle.containsKey("modelId")) {
            modelId = bundle.getString("modelId");
        }

        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelUnload reqId is empty");
        }

        if (TextUtils.isEmpty(uid)) {
            TLog.e(TAG, "modelUnload uid is empty");
            return -402;
        }

        if (TextUtils.isEmpty(modelId)) {
            TLog.e(TAG, "modelUnload modelId is empty");
            return -403;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelUnload");
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setUid(uid);
        asSpeakParams.setModelId(modelId);

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelUnload(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * Requires uId and modelId through getInteger. The new name and icon may be empty and are
     * still sent, and gender is sent as read, -1 when its key is absent.
     */
    @Override
    public int updateModel(Intent intent) {
        TLog.i(TAG, "modelUpdate");
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }

        if (bundle == null) {
            TLog.e(TAG, "modelUpdate bundle is empty");
            return -400;
        }

        String uid = getStringBundleValue("uId", bundle);
        String modelId = getStringBundleValue("modelId", bundle);
        String newModelName = getStringBundleValue("newModelName", bundle);
        String icon = getStringBundleValue("icon", bundle);
        int gender = getIntBundleValue("gender", bundle);

        String reqId = UUID.randomUUID().toString();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "modelUpdate reqId is empty");
        }

        // This repeats the lookup that getIntBundleValue already did, so gender keeps the same
        // value either way.
        if (bundle.containsKey("gender")) {
            gender = bundle.getInt("gender");
        }

        Integer verifyRet = getInteger(uid, modelId, newModelName, gender, icon);

        // verifyRet is unboxed for the comparison; -1 means the checks passed, and any other value
        // is returned as the failure code.
        if (verifyRet != RESULT_CODE) {
            return verifyRet;
        }

        AsSpeakParams asSpeakParams = new AsSpeakParams();
        asSpeakParams.setmCheckModel("modelUpdate");
        asSpeakParams.setReqId(reqId);
        asSpeakParams.setUid(uid);
        asSpeakParams.setModelId(modelId);
        asSpeakParams.setmNewModelName(newModelName);
        asSpeakParams.setmGender(gender);
        asSpeakParams.setmIcon(icon);

        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.modelUpdate(mContext, asSpeakParams);
        }

        return 100;
    }

    /**
     * A null buffer or zero length is only logged, and the data is still forwarded. The length
     * goes into the params while the buffer is passed to the engine separately, under the
     * "trainNoiseDetect" message.
     */
    @Override
    public void writeNoisePcm(byte[] buff, int length) {
        String reqId = UUID.randomUUID().toString();
        AsSpeakParams asSpeakParams = new AsSpeakParams();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "writeNoisePcm reqId is empty ");
        }

        if (buff == null) {
            TLog.e(TAG, "writeNoisePcm buff is null ");
        }

        if (length == 0) {
            TLog.e(TAG, "writeNoisePcm length is 0 ");
        }

        asSpeakParams.setReqId(reqId);
        asSpeakParams.setmCheckModel("writeNoisePcm");
        asSpeakParams.setIsWebSocket(true);
        asSpeakParams.setMessageName("trainNoiseDetect");
        asSpeakParams.setNoiseBufferLength(length);


        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.writeNoiseDetect(mContext, asSpeakParams, buff);
        }
    }

    /**
     * Works like writeNoisePcm but uses the "trainRecordDetect" message. It stores its length
     * through setNoiseBufferLength too.
     */
    @Override
    public void writeRecordDetect(byte[] buff, int length) {
        String reqId = UUID.randomUUID().toString();
        AsSpeakParams asSpeakParams = new AsSpeakParams();

        if (TextUtils.isEmpty(reqId)) {
            TLog.e(TAG, "writeRecordDetect reqId is empty ");
        }

        if (buff == null) {
            TLog.e(TAG, "writeRecordDetect buff is null ");
        }

        if (length == 0) {
            TLog.e(TAG, "writeRecordDetect length is 0 ");
        }

        asSpeakParams.setReqId(reqId);
        asSpeakParams.setmCheckModel("writeRecordDetect");
        asSpeakParams.setIsWebSocket(true);
        asSpeakParams.setMessageName("trainRecordDetect");
        asSpeakParams.setNoiseBufferLength(length);


        if (mHwAsCloudTtsImpl != null) {
            mHwAsCloudTtsImpl.writeRecordDetect(mContext, asSpeakParams, buff);
        }
    }

    /**
     * Returns a fixed version string, which the constructor writes to the log.
     */
    private String getVersion() {
        return "11.0.0.52";
    }
}
