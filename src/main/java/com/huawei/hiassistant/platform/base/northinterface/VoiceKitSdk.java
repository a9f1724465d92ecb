package com.huawei.hiassistant.platform.base.northinterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.agconnect.apms.APMS;
import com.huawei.hiassistant.platform.base.BaseSdk;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.northinterface.asr.KitAsrInterface;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.DataServiceInterface;
import com.huawei.hiassistant.platform.base.northinterface.obs.KitObsInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.KitOperationInterface;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.AgentAwareSdkInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.KitRecognizeInterface;
import com.huawei.hiassistant.platform.base.northinterface.service.DecisionServiceInterface;
import com.huawei.hiassistant.platform.base.northinterface.tts.KitTtsInterface;
import com.huawei.hiassistant.platform.base.northinterface.ui.KitUiInterface;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleInterface;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.KitWakeupInterface;
import com.huawei.hiassistant.platform.base.policy.OfflineReportManager;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Voice kit sdk public
 *
 */
public abstract class VoiceKitSdk implements
        KitAsrInterface, DataServiceInterface, KitObsInterface, KitOperationInterface,
        AgentAwareSdkInterface, KitRecognizeInterface, DecisionServiceInterface, KitTtsInterface, KitUiInterface,
        VisibleInterface, KitWakeupInterface {

    /**
     * count down time when create sdk
     */
    private static final int COUNT_DOWN_TIME = 650;

    /**
     * file name
     */
    private static final String TAG = "VoiceKitSdk";

    /**
     * sdk classname to reflect
     */
    private static final String SDK_CLASSNAME = "com.huawei.hiassistant.platform.framework.VoiceKitSdkBootstrap";

    /**
     * lock
     */
    private static final Object LOCK = new Object();

    /**
     * is create
     */
    protected static boolean isSdkCreated;

    /**
     * count down latch
     */
    protected static CountDownLatch latch;

    /**
     * count down
     */
    private static void addCountDown() {
        // Empty means this caller created the latch and must not wait on it. Only a caller that
        // finds an existing latch gets one here.
        Optional<CountDownLatch> optional = Optional.empty();
        synchronized (LOCK) {
            if (latch == null) {
                // The first caller owns this latch and proceeds at once. Whoever ends that create
                // must call releaseCountDown, or the next caller waits the full timeout.
                latch = new CountDownLatch(1);
            } else {
                KitLog.info(TAG, "wait lock");
                optional = Optional.ofNullable(latch);
            }
        }
        // The wait runs outside LOCK because releaseCountDown needs LOCK to count down. Waiting
        // while holding it would block the release until the timeout.
        optional.ifPresent(waitLatch -> {
            try {
                KitLog.info(TAG, "await sdk create.");
                // Later callers wait at most 650 ms for releaseCountDown. The boolean from await
                // is ignored, so on timeout create simply continues, and the caller re-checks
                // isSdkCreated next.
                waitLatch.await(COUNT_DOWN_TIME, TimeUnit.MILLISECONDS);
            } catch (InterruptedException interruptedException) {
                // An interrupt only ends the wait early. Create then carries on as if the latch
                // had opened.
                KitLog.error(TAG, "interruptException");
            }
        });
    }

    /**
     * construct assistant default intent, for those called not via getinterface(intent)
     *
     * @return Intent
     */
    private Intent constructXiaoYiIntent() {
        // A new intent is made on each call, so callees may change it without affecting later
        // calls. Agent id "1" is what every intent-less overload sends.
        Intent intent = new Intent();
        intent.putExtra("agentId", "1");
        return intent;
    }

    /**
     * create
     *
     * @param context  context
     * @param intent   intent
     * @param listener listener
     */
    public static void create(Context context, Intent intent, VoiceKitSdkListener listener) {
        create(context, intent, listener, null);
    }

    /**
     * oncreate
     *
     * @param context   context
     * @param intent    intent
     * @param listener  listener
     * @param sdkConfig sdk config
     */
    public static void create(Context context, Intent intent, VoiceKitSdkListener listener, SdkConfig sdkConfig) {
        KitLog.info(TAG, "kitonCreate");
        boolean isOfflineReport = false;
        // Offline mode defaults to false when the intent is null or lacks the extra. It is set
        // before validation, so even rejected calls change it.
        if (intent != null && intent.hasExtra("isOfflineReport")) {
            isOfflineReport = SecureIntentUtil.getSecureIntentBoolean(intent,
                    "isOfflineReport", false);
        }
        OfflineReportManager.getInstance().setOfflineReportMode(isOfflineReport);

        // Collection is enabled before parameter checks, so it happens for every create call,
        // valid or not.
        APMS.getInstance().enableCollectionByUser(true);

        // This version string also appears in the lifecycle record below, and the two must match.
        KitLog.info(TAG, "VoiceKit sdk version= 11.3.6.452");
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setVoiceKitSdkVersion(
                "11.3.6.452");

        // An invalid call returns here before a latch is taken, so it never blocks or is blocked
        // by other creators.
        if (!isParamsValid(context, intent, listener)) {
            return;
        }
        // Only emptiness is logged for cert and session id, never their values.
        logCreateInterfaceParams(intent);
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setAppPkgName(context.getPackageName());
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setAppPkgVersion(
                IAssistantConfig.getInstance().getPkgVersion(context, context.getPackageName()));

        // device name
        if (intent.hasExtra("deviceName")) {
            // "phone" is the fallback passed in when the extra is present but cannot be read as a
            // string.
            String deviceName = SecureIntentUtil.getSecureIntentString(intent, "deviceName",
                    "phone");
            KitLog.info(TAG, "deviceName :" + deviceName);
            DeviceUtil.setDeviceName(deviceName);
        }

        // create已经被调用过，则直接返回
        if (isSdkCreated) {
            // A repeat create still applies the privacy agreement from its intent before being
            // rejected with code 1.
            KitLog.warn(TAG, "ignore create::isClientCreated true");
            if (intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
                boolean privacyAgreement = SecureIntentUtil.getSecureIntentBoolean(intent,
                        "Constants.UserData.PrivacyAgreement", false);
                ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(privacyAgreement);
            }
            listener.onError(1, "Sdk created already");
            return;
        }

        // create 加count down，把所有在release前的调用加count down阻塞，确保顺序执行
        addCountDown();

        // count down释放，再判断一次
        if (isSdkCreated) {
            // Checked again because a create that finished during the wait above may have set
            // isSdkCreated.
            KitLog.warn(TAG, "ignore create::isClientCreated true");
            if (intent.hasExtra("Constants.UserData.PrivacyAgreement")) {
                boolean privacyAgreement = SecureIntentUtil.getSecureIntentBoolean(intent,
                        "Constants.UserData.PrivacyAgreement", false);
                ModuleInstanceFactory.State.platformState().getSessionState().setPrivacyAgreement(privacyAgreement);
            }
            listener.onError(1, "Sdk created already");
            return;
        }

        try {
            // The bootstrap class is loaded by name at run time. Both the class and its public
            // no-argument constructor must exist, or the catch below reports the failure.
            Object platformObject = Class.forName(SDK_CLASSNAME).newInstance();
            if (platformObject instanceof BaseSdk) {
                BaseSdk platformSdk = (BaseSdk) platformObject;
                platformSdk.initSdk(context, intent, listener, sdkConfig);
                // The start time is recorded only after initSdk returns, so it excludes
                // initialisation.
                OperationReportUtils.getInstance().getKitLifeCycleRecord().setStartTime(System.currentTimeMillis());
            } else {
                KitLog.error(TAG, "object not VoiceKitSdk");
            }
        } catch (InstantiationException | IllegalAccessException | ClassNotFoundException exp) {
            KitLog.error(TAG, "create sdk exception" + exp.getMessage());
            // Reflection failures use code 0. handleError also releases the latch so waiting
            // creators are not held for the full timeout.
            handleError(listener);
        }
    }

    /**
     * handle exception if it occurred in sdk create
     *
     * @param listener voice kit listener
     */
    private static void handleError(VoiceKitSdkListener listener) {
        // Code 0 means create failed. Callers tell it apart from 1 (already created) and 3 (bad
        // parameters).
        listener.onError(0, "create sdk failed::catch exception");
        // This is done before the lifecycle report so a queued create can start without waiting on
        // reporting.
        releaseCountDown();
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setError(
                String.valueOf(0));
        OperationReportUtils.getInstance().getKitLifeCycleRecord().setEndTime(System.currentTimeMillis());
        // The failure is reported at once with error "0" and an end time, closing this lifecycle
        // record.
        OperationReportUtils.getInstance().reportKitLifeCycleRecord();
    }

    /**
     * release count down
     */
    public static void releaseCountDown() {
        Optional<CountDownLatch> optional;
        synchronized (LOCK) {
            optional = Optional.ofNullable(latch);
            // This is cleared under the lock so the next create builds a fresh latch instead of
            // reusing one that is already at zero.
            latch = null;
        }

        // Counting down outside the lock wakes every caller waiting in addCountDown. With no latch
        // pending this does nothing.
        optional.ifPresent(CountDownLatch::countDown);
    }

    /**
     * is create interface params valid
     *
     * @param context context
     * @param intent intent
     * @param listener listener
     */
    private static boolean isParamsValid(Context context, Intent intent, VoiceKitSdkListener listener) {
        // A null listener fails silently, because there is nothing to report the error to.
        if (listener == null) {
            KitLog.error(TAG, "VoiceKitSdk listener is null");
            return false;
        }

        if (context == null) {
            KitLog.error(TAG, "context is null");
            // Code 3 marks invalid parameters, both here and for missing ak or sk.
            listener.onError(3, "param is invalid::context is null");
            return false;
        }

        //Ak and Sk must exist.
        if (intent == null
                || TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(intent,
                "authAk"))
                || TextUtils.isEmpty(
                SecureIntentUtil.getSecureIntentString(intent, "authSk"))) {
            // An intent with an empty ak or an empty sk is rejected the same as a null intent.
            KitLog.error(TAG, "ignore create::empty ak sk");
            listener.onError(3, "empty ak sk");
            return false;
        }
        return true;
    }

    /**
     * log create interface params
     *
     * @param intent intent
     */
    private static void logCreateInterfaceParams(Intent intent) {
        StringBuilder stringBuilder = new StringBuilder();
        if (TextUtils.isEmpty(
                SecureIntentUtil.getSecureIntentString(intent, "authCert"))) {
            stringBuilder.append("cert is empty, ");
        }
        if (TextUtils.isEmpty(
                SecureIntentUtil.getSecureIntentString(intent, "sessionId"))) {
            stringBuilder.append("session id is empty, ");
        }

        // A missing isNeedDisCallback is logged as false, its default.
        stringBuilder.append("disCallback is ").append(SecureIntentUtil.getSecureIntentBoolean(intent,
                "isNeedDisCallback", false)).append(", ");
        stringBuilder.append("countryCode is ")
                .append(SecureIntentUtil.getSecureIntentString(
                        intent, "IssueCountry.countryCode")).append(", ");
        stringBuilder.append("vtId is ").append(SecureIntentUtil.getSecureIntentString(
                intent, "vtId"));
        KitLog.debug(TAG, stringBuilder.toString());
    }

    /**
     * cancel asr listening
     */
    @Override
    public void cancelAsrListening() {
        KitLog.info(TAG, "cancelAsrListening");
        // Every no-intent overload delegates this way to the abstract intent form, using the
        // default agent id intent.
        cancelAsrListening(constructXiaoYiIntent());
    }

    /**
     * cancel recognize
     */
    @Override
    public void cancelRecognize() {
        KitLog.debug(TAG, "cancelRecognize");
        cancelRecognize(constructXiaoYiIntent());
    }

    /**
     * isRecognizing
     *
     * @return isRecognizing
     */
    @Override
    public boolean isRecognizing() {
        return isRecognizing(constructXiaoYiIntent());
    }

    /**
     * start visible
     *
     * @param bundle param json
     */
    @Override
    public void startVisible(Bundle bundle) {
        KitLog.info(TAG, "startVisible");
        startVisible(constructXiaoYiIntent(), bundle);
    }

    /**
     * stop asr listening
     */
    @Override
    public void stopAsrListening() {
        KitLog.info(TAG, "stopAsrListening");
        stopAsrListening(constructXiaoYiIntent());
    }

    /**
     * stop visible
     */
    @Override
    public void stopVisible() {
        KitLog.info(TAG, "stopVisible");
        stopVisible(constructXiaoYiIntent());
    }

    /**
     * update event
     *
     * @param json json str
     */
    @Override
    public void updateEvent(String json) {
        KitLog.info(TAG, "updateEvent");
        updateEvent(constructXiaoYiIntent(), json);
    }

    /**
     * update voice context
     *
     * @param json voice context json str
     */
    @Override
    public void updateVoiceContext(String json) {
        KitLog.debug(TAG, "updateVoiceContext");
        updateVoiceContext(constructXiaoYiIntent(), json);
    }

    /**
     * update voice event
     *
     * @param json voice event json str
     */
    @Override
    public void updateVoiceEvent(String json) {
        KitLog.debug(TAG, "updateVoiceEvent");
        updateVoiceEvent(constructXiaoYiIntent(), json);
    }

    /**
     * upload data to obs
     *
     * @param agentId agentId
     * @param object object info
     * @param fileName file name
     * @param callback callback
     */
    @Override
    public void uploadData2Obs(String agentId, Map<String, String> object, String fileName, VoicekitCallback callback) {
        KitLog.debug(TAG, "uploadData2Obs");
        uploadData2Obs(constructXiaoYiIntent(), agentId, object, fileName, callback);
    }

    /**
     * write asr audio to core to recognize
     *
     * @param data fsp/opus data
     */
    @Override
    public void writeAsrAudio(byte[] data) {
        writeAsrAudio(constructXiaoYiIntent(), data);
    }

    /**
     * write fsp/opus to MC
     *
     * @param data fsp/opus data
     */
    @Override
    public void writeAudio(byte[] data) {
        writeAudio(constructXiaoYiIntent(), data);
    }

    /**
     * cancel ASR action
     *
     * @param intent intent
     */
    @Override
    public abstract void cancelAsrListening(Intent intent);

    /**
     * cancel recognize progress
     *
     * @param intent intent
     */
    @Override
    public abstract void cancelRecognize(Intent intent);

    /**
     * get version info
     *
     * @param dependencyType dependency type
     */
    public abstract String getVersionInfo(String dependencyType);

    /**
     * release resources
     */
    public abstract void release();

    /**
     * stop all module related business
     *
     * @param intent intent
     */
    public abstract void stopBusiness(Intent intent);

    /**
     * renew session. stop all the business related and start a new session
     *
     * @param intent intent
     */
    public abstract void renewSession(Intent intent);

    /**
     * releaseRecognizeEngine.
     */
    public abstract void releaseRecognizeEngine();

    /**
     * release tts engine
     *
     * @param intent intent
     */
    public abstract void releaseTtsEngine(Intent intent);

    /**
     * is recognizing
     *
     * @param intent intent
     */
    @Override
    public abstract boolean isRecognizing(Intent intent);

    /**
     * start visible
     *
     * @param intent intent
     * @param bundle param json
     */
    @Override
    public abstract void startVisible(Intent intent, Bundle bundle);

    /**
     * stop asr listening
     *
     * @param intent intent
     */
    @Override
    public abstract void stopAsrListening(Intent intent);

    /**
     * stop visible
     *
     * @param intent intent
     */
    @Override
    public abstract void stopVisible(Intent intent);

    /**
     * update event
     *
     * @param intent intent
     * @param json json str
     */
    @Override
    public abstract void updateEvent(Intent intent, String json);

    /**
     * update voice context
     *
     * @param intent intent
     * @param json voice context json str
     */
    @Override
    public abstract void updateVoiceContext(Intent intent, String json);

    /**
     * update voice event
     *
     * @param intent intent
     * @param json voice event json str
     */
    @Override
    public abstract void updateVoiceEvent(Intent intent, String json);

    /**
     * upload data to obs
     *
     * @param intent   intent
     * @param agentId  agentId
     * @param object   object info
     * @param fileName filename
     * @param callback callback
     */
    @Override
    public abstract void uploadData2Obs(Intent intent, String agentId, Map<String, String> object, String fileName,
            VoicekitCallback callback);

    /**
     * write asr audio to core to recognize
     *
     * @param intent intent
     * @param data fsp/opus data
     */
    @Override
    public abstract void writeAsrAudio(Intent intent, byte[] data);

    /**
     * write fsp/opus to MC
     *
     * @param intent intent
     * @param data fsp/opus data
     */
    @Override
    public abstract void writeAudio(Intent intent, byte[] data);
}
