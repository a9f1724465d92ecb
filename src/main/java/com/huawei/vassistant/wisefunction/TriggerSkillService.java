/*
 * Runs as a bound service through which an outside client starts an assistant skill from text and
 * is told when that skill's dialog starts and ends. After a privacy check, triggerSkill stores the
 * client callback, posts startSkill to the main thread and registers a listener on the VOICE_UI
 * message bus. startSkill stops running work, sets dialog flags from the Option, starts text
 * recognition and shows the text. handleBusMessage then sends onStart on NEW_SESSION, and on any
 * of four end events sends onFinish, resets state and unregisters itself. The callback, the
 * listener and the dialog flags are shared across these steps.
 */
package com.huawei.vassistant.wisefunction;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayAsrPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaEventInterface;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.util.DuoLaUtil;
import com.huawei.vassistant.phonebase.util.PhoneUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.platform.ui.common.util.ZiriUtil;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.wisefunction.params.Option;

/**
 * 触发技能服务
 *
 */
public class TriggerSkillService extends SafeService {

    private static final String TAG = "TriggerSkillService";
    /**
     * The extra key that updateTtsSwitch sends to the SDK.
     */
    private static final String TTS = "isTts";
    /**
     * Set by triggerSkill and never cleared; a later call with a null callback keeps the earlier
     * one.
     */
    public ICommBaseCallback callback;
    /**
     * Held as a single object so the same instance is passed to both registerListener and
     * unregisterListener.
     */
    public VaEventListener eventListener = this::handleBusMessage;
    /**
     * Binder for interact with client
     */
    public SkillBinder binder;

    public final void applyOptionToDialog(Option option) {
        BusinessDialog.setInteractionId(option.getInteractionId());
        BusinessDialog.setNeedTts(option.isNeedTts());
        // This marks the dialog as coming from this path; clearDuoLaState resets it on reset and
        // on finish.
        DuoLaUtil.setFromDuoLa(true);
        updateTtsSwitch(option.isNeedTts());
    }

    public final void putClientContext(Intent intent, Option option) {
        // Starts empty, and each put returns the updated string, which is why the result is
        // reassigned every time.
        String clientContext = "";
        clientContext = VoiceContextUtil.putContextElementToJson(clientContext, "System",
                "ClientContext", "isSecondConfirm",
                new JsonPrimitive(option.isSecondConfirm()));
        // A null or empty promptId leaves the context with only isSecondConfirm.
        if (!TextUtils.isEmpty(option.getPromptId())) {
            clientContext = VoiceContextUtil.putContextElementToJson(clientContext,
                    "System",
                    "ClientContext",
                    "promptId", new JsonPrimitive(option.getPromptId()));
        }
        VaLog.info(TAG, "build context, promptId:{}", option.getPromptId());
        intent.putExtra("client_context", clientContext);
    }

    public final void startSkill(Option option) {
        // While resetting, the client still gets onFinish with the current ids, and the listener
        // that triggerSkill registered is removed before returning.
        if (PhoneUtil.isResetting()) {
            //小艺复位中，不执行逻辑
            notifyFinish(BusinessSession.getSessionId(),
                    BusinessDialog.getInteractionId(), BusinessDialog.getDialogId());
            DuoLaUtil.clearDuoLaState();
            unregisterEventListener();
            return;
        }
        AppAdapter.getInstance().onCreate();
        //打断其他正在运行的
        stopAllBusiness();
        IaActivityManager.getInstance().removeActivitiesByName(
                "com.huawei.vassistant.drivemode.ui.main.activity.DriveModeMainActivity");
        // Interaction id and TTS flag are set before recognition starts, so the dialog already
        // carries them.
        applyOptionToDialog(option);
        startTextRecognize(option);
        BaseFloatWindowManager.getInstance().enterFloatViewModeByStartModel(0, true);
        sendAsrDisplay(option);
        // The start mode and the reported start type use the same value, 27, and change together.
        VoiceDialog.setStartMode(27);
        CommonOperationReport.setStartType("27");
        CommonOperationReport.reportInnerAssistantStart();
    }

    public final void sendAsrDisplay(Option option) {
        UiPayload displayAsrPayload = new DisplayAsrPayload(true,
                "prompt");
        displayAsrPayload.setContent(option.getText());
        VaMessageBus.post(PhoneUnitName.VOICE_UI,
                new VaMessage(VaEvent.ASR_TEXT_DISPLAY, displayAsrPayload));
    }

    public final void handleBusMessage(VaMessage message) {
        VaEventInterface type = message.getEvent();
        // NEW_SESSION only sends onStart and keeps the listener registered for the end event.
        if (type == PhoneEvent.NEW_SESSION) {
            VaLog.info(TAG, "NEW_SESSION");
            notifyStart(BusinessSession.getSessionId(),
                    BusinessDialog.getInteractionId(), BusinessDialog.getDialogId());
        } else if (type == PhoneEvent.DIALOG_FINISHED ||
                type == PhoneEvent.RELEASE_APP ||
                type == FloatUiEvent.REMOVED_HALF_SCREEN ||
                type == PhoneEvent.STOP_SKILL_SERVICE) {
            VaLog.info(TAG, "DIALOG_FINISHED type {}", type);
            notifyFinish(BusinessSession.getSessionId(),
                    BusinessDialog.getInteractionId(), BusinessDialog.getDialogId());
            BusinessDialog.clearDialogState();
            DuoLaUtil.clearDuoLaState();
            updateTtsSwitch(true);
            unregisterEventListener();
        }
    }

    /**
     * onFinish callback
     *
     * @param sessionId sessionId
     */
    public void notifyFinish(final String sessionId, final int interactionID, final long dialogID) {
        // A null callback makes this a no-op. A RemoteException, for example from a client process
        // that has died, is logged and swallowed, so the cleanup that follows in handleBusMessage
        // still runs.
        try {
            VaLog.info(TAG, "onFinishcallBack");
            if (callback != null) {
                callback.onFinish(sessionId, interactionID, dialogID);
            }
        } catch (RemoteException exp) {
            VaLog.warn(TAG, "handleNotifyUiMessage");
        }
    }

    /**
     * onStart callback
     *
     * @param sessionId sessionId
     */
    public void notifyStart(final String sessionId, final int interactionID, final long dialogID) {
        // Same handling as notifyFinish: a null callback does nothing and a RemoteException is
        // only logged.
        try {
            VaLog.info(TAG, "onStartcallBack");
            if (callback != null) {
                callback.onStart(sessionId, interactionID, dialogID);
            }
        } catch (RemoteException exp) {
            VaLog.warn(TAG, "handleNotifyUiMessage");
        }
    }

    public final void startTextRecognize(Option option) {
        Intent intent = new Intent();
        intent.putExtra("text", option.getText());
        // calledType "duola" and sourceType "11" are passed as fixed strings.
        intent.putExtra("calledType", "duola");
        intent.putExtra("sourceType", "11");
        putClientContext(intent, option);
        AppManager.RECOGNIZE.startTextRecognize(intent);
    }

    public final void registerEventListener() {
        VaLog.info(TAG, "registerEventListener");
        VaMessageBus.registerListener(PhoneUnitName.VOICE_UI, eventListener);
    }

    public final void stopAllBusiness() {
        Intent intent = new Intent();
        // The stop type "stopAllBusiness" asks the SDK to end all current work rather than one
        // named task.
        intent.putExtra("ext_stop_type", "stopAllBusiness");
        AppManager.SDK.stopBusiness(intent);
    }

    public final void unregisterEventListener() {
        VaLog.info(TAG, "unRegisterEventListener");
        VaMessageBus.unregisterListener(PhoneUnitName.VOICE_UI, eventListener);
    }

    public final void updateTtsSwitch(boolean isTts) {
        Intent updateIntent = new Intent();
        updateIntent.putExtra(TTS, isTts);
        AppManager.SDK.updateSwitch(updateIntent);
    }

    /**
     * get binder
     *
     * @param intent intent
     * @return return binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");
        // Every bind gets the same SkillBinder.
        if (binder == null) {
            binder = new SkillBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        VaTrace.logDebug(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.d(TAG, "onStartCommand");
        // The service is not recreated after the system kills it; clients reach it through
        // binding.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // The bus listener is removed on unbind, so events no longer reach a client that has gone.
        unregisterEventListener();
        return super.onUnbind(intent);
    }

    /**
     * skill binder
     */
    public class SkillBinder extends IVaSkilllInterface.Stub {
        /**
         * The private constructor means only onBind creates instances.
         */
        private SkillBinder() {
        }

        @Override
        public int queryToneType() {
            VaLog.d(TAG, "queryToneType");
            // The fixed argument "1" is passed as given to ToneUtils.
            return ToneUtils.getCurrentToneColor("1");
        }

        @Override
        public void triggerSkill(final Option option, ICommBaseCallback remoteCallback) {
            VaTrace.logDebug(TAG, "triggerSkill");
            // 隐私红线判断
            if (ZiriUtil.isPassPrivacyAndPermissions(AppConfig.getAppContext(), 0, null)) {
                if (remoteCallback != null) {
                    //保存startCallback回调对象
                    VaLog.info(TAG, "remoteCallback");
                    callback = remoteCallback;
                }
                // 放到MainThread中执行
                AppExecutors.getMainHandler().post(() -> startSkill(option));
                // Registration runs here, on the calling binder thread, and does not wait for the
                // posted startSkill.
                registerEventListener();
            }
        }
    }
}
