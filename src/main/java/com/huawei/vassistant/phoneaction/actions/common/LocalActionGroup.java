/*
 * Handles platform actions in the HiAssistant and UserInteraction namespaces. Each annotated
 * method takes a parsed payload and returns an integer status to the action framework. A Deeplink
 * action runs processDeeplink, which checks the url and package, then processStartActivity, which
 * uses the deeplink's own action only when isActionValid finds a matching activity and otherwise
 * falls back to ACTION_VIEW. Unlock responses update the screen-lock status in the voice context,
 * may restart full-duplex recognition, and drive float or full-screen UI messages. The
 * broadcast-type actions share the dialog's sharedDataMap entry "broadcast_type" (0, 1 or 2,
 * default 2), which isSpeakAllowed in the base group reads.
 */
package com.huawei.vassistant.phoneaction.actions.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.JsonUtil;
import com.huawei.vassistant.base.util.PermissionUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.common.Deeplink;
import com.huawei.vassistant.phoneaction.payload.common.Permissions;
import com.huawei.vassistant.phoneaction.payload.common.UnlockScreen;
import com.huawei.vassistant.phoneaction.payload.common.UnlockScreenResponse;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;

import java.util.List;

/**
 * The local actions group
 *
 */
public class LocalActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "LocalActionGroup";

    // 判断该意图动作是否有效
    private static boolean isActionValid(Context context, Deeplink element) {
        // Returns true only when the target package resolves at least one activity for the
        // deeplink's action, with its url as data. An empty action returns false before any
        // package query is made.
        String action = element.getAction();
        VaLog.verbose(TAG, "isActionValid action = {}", action);
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action).setData(Uri.parse(element.getUrl())).setPackage(element
                .getPackageName());
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        // A non-null list decides by emptiness, so an empty list returns false without logging.
        // Only a null result reaches the log line below and then returns false.
        if (activities != null) {
            return !activities.isEmpty();
        }
        VaLog.d(TAG, "action " + action + "url " + element.getUrl()
                + "is not exist in:" + element.getPackageName());
        return false;
    }

    /**
     * processDeeplink passes the payload's package name as appName, so a deeplink that has a url
     * but no package is rejected here.
     */
    private boolean isValidDeeplinkData(String url, String appName) {
        if (TextUtils.isEmpty(url)) {
            VaLog.error(TAG, "url is error");
            return false;
        }
        if (TextUtils.isEmpty(appName)) {
            VaLog.error(TAG, "appName is error");
            return false;
        }
        return true;
    }

    private void processStartActivity(Deeplink element) {
        // processDeeplink has already rejected an empty url, so this guard repeats that check
        // before any Intent is built.
        if (TextUtils.isEmpty(element.getUrl())) {
            return;
        }
        VaLog.d(TAG, "processStartActivity action={}", element.getAction());
        Intent intent = new Intent();
        Context appContext = AppConfig.getAppContext();
        // The deeplink's own action is used only if an activity in the target package resolves it
        // with this url; otherwise ACTION_VIEW is tried with the same url and package. Example: an
        // empty action makes isActionValid return false, so ACTION_VIEW is used.
        if (isActionValid(appContext, element)) {
            VaLog.verbose(TAG, "use dm action");
            intent.setAction(element.getAction());
        } else {
            intent.setAction(Intent.ACTION_VIEW);
        }
        intent.setData(Uri.parse(element.getUrl()));
        intent.setPackage(element.getPackageName());
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VaLog.error(TAG, "activity is not found");
            AppUtil.searchAppFromWeb(appContext, element.getAppName());
        } catch (SecurityException e) {
            VaLog.error(TAG, "not have the permission for the app");
        }
    }

    /**
     * Recognition restarts only when the unlock succeeded and the request came from full-duplex
     * mode. The recognize intent carries the dialog context from BaseDialogContextUtil plus
     * sourceType "2".
     */
    private void restartFullDuplexRecognize(UnlockScreenResponse unlockScreenResponse) {
        if (unlockScreenResponse == null) {
            VaLog.i(TAG, "restartFullDuplexRecognize param is null");
            return;
        }
        boolean isSuccess = unlockScreenResponse.isUnlockSuccess();
        boolean isFullDuplex = unlockScreenResponse.isFromFullDuplex();
        VaLog.d(TAG, "restartFullDuplexRecognize isFromFullDuplex:{}", isFullDuplex);
        if (isSuccess && isFullDuplex) {
            VaLog.d(TAG, "UnlockScreenResponse recognizeVoiceFullDuplex");
            Intent intent = BaseDialogContextUtil.getRecognizeContextPara(new Intent());
            intent.putExtra("sourceType", "2");
            AppManager.SDK.recognizeVoice(intent);
        }
    }

    /**
     * Sends the lock state to the SDK voice context under System/ScreenLockStatus as a single
     * screenLockerStatus boolean. unlockCallBack sends false after a successful unlock and true
     * after a failed one.
     */
    private void sendScreenLockStatus(boolean isScreenLock) {
        JsonObject screenLockStatus = new JsonObject();
        screenLockStatus.addProperty("screenLockerStatus", isScreenLock);
        AppManager.SDK.updateVoiceContext(VoiceContextUtil.buildVoiceContext("System",
                "ScreenLockStatus", screenLockStatus));
    }

    @Action(name = "DisplayFullScreen", nameSpace = "HiAssistant")
    public int displayFullScreen(Payload payload) {
        // While the call assistant is running, the full-screen request is dropped, yet 0 is still
        // returned.
        if (VoiceSession.isCallAssistantRunning()) {
            return 0;
        }
        VaLog.verbose(TAG, "send display full screen message to UI module");
        sendControlMessage("START_FULL_SCREEN", null);
        return 0;
    }

    /**
     * 进入槽位填充是否需要打开JSCard视图
     *
     * @param payload payload
     * @return 0
     */
    @Action(name = "NeedDisplayJsCard", nameSpace = "HiAssistant")
    public int isNeedDisplayJsCard(Payload payload) {
        VaLog.verbose(TAG, "isNeedDisplayJsCard");
        // The flag is kept in MemoryCache, not in the dialog's sharedDataMap. NoNeedDisplayJsCard
        // writes false under the same key, so whichever of the two actions runs last decides the
        // value.
        MemoryCache.put("isNeedDisplayJsCard", true);
        return 0;
    }

    /**
     * 槽位填充结束是否需要移除半屏视图
     *
     * @param payload payload
     * @return 0
     */
    @Action(name = "NeedRemoveHalfScreen", nameSpace = "HiAssistant")
    public int isNeedRemoveHalfScreen(Payload payload) {
        VaLog.verbose(TAG, "isNeedRemoveHalfScreen");
        // This action only ever stores true; nothing in this class stores false under this key.
        MemoryCache.put("isNeedRemoveHalfScreen", true);
        return 0;
    }

    /**
     * 进入槽位填充是否需要打开JSCard视图
     *
     * @param payload payload
     * @return 0
     */
    @Action(name = "NoNeedDisplayJsCard", nameSpace = "HiAssistant")
    public int noNeedDisplayJsCard(Payload payload) {
        VaLog.verbose(TAG, "noNeedDisplayJsCard");
        MemoryCache.put("isNeedDisplayJsCard", false);
        return 0;
    }

    @Action(name = "Pause", nameSpace = "HiAssistant")
    public int pause(Payload payload) {
        // Sends the same START_FULL_SCREEN control message as DisplayFullScreen, but returns 2
        // instead of 0 and does not check whether the call assistant is running.
        VaLog.verbose(TAG, "send display full screen message to UI module");
        sendControlMessage("START_FULL_SCREEN", null);
        return 2;
    }

    @Action(name = "PermissionCheck", nameSpace = "HiAssistant")
    public int permissionCheck(Permissions payload) {
        // When PermissionUtils.hasPermissions reports false, the permission array goes to the
        // executor callback's onUiProcess and 1 is returned. If the callback is null, no request
        // is made but 1 is still returned. When the permissions are held, 0 is returned.
        String[] permissions = payload.getPermission();
        boolean result = PermissionUtils.hasPermissions(AppConfig.getAppContext(), permissions);
        if (!result) {
            VaLog.d(TAG, "traversingActionsAndExecute request permissions");
            IntentionExecutorInterface.CallBack callBack = this.intentionExecutorCallBack;
            if (callBack != null) {
                callBack.onUiProcess(permissions);
            }
            return 1;
        }
        return 0;
    }

    @Action(name = "Deeplink", nameSpace = "HiAssistant")
    public int processDeeplink(Deeplink payload) {
        VaLog.d(TAG, "processDeeplink called");
        // A null payload and invalid data take the same path: the can_not_execute_text string is
        // shown and spoken, and 2 is returned. Only a payload with both a url and a package
        // reaches processStartActivity.
        if (payload == null) {
            VaLog.i(TAG, "deeplink is null");
            displayAndSpeakRobotContent(AppConfig.getAppContext().getString(R.string.can_not_execute_text));
            return 2;
        }
        boolean isValid = isValidDeeplinkData(payload.getUrl(), payload.getPackageName());
        if (!isValid) {
            VaLog.i(TAG, "data is error");
            displayAndSpeakRobotContent(AppConfig.getAppContext().getString(R.string.can_not_execute_text));
            return 2;
        }
        processStartActivity(payload);
        // The float view is removed after every start attempt, whether the activity started, was
        // not found, or was refused.
        removeFloatView();
        return 0;
    }

    /**
     * 恢复之前的意图执行
     *
     * @param payload
     * @return 0
     */
    @Action(name = "resumeActionExecute", nameSpace = "HiAssistant")
    public int resumeActionExecute(Payload payload) {
        VaLog.d(TAG, "resumeActionExecute");
        // Reports CALLBACK_RESULT with true to the executor callback; the payload is not read.
        intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, true);
        return 0;
    }

    @Action(name = "SetBroadcastType", nameSpace = "HiAssistant")
    public int setBroadcastType(Payload payload) {
        // Only the first call in a dialog loads the stored type from shared preferences (default
        // 2). Later calls keep whatever sharedDataMap already holds, including a value written by
        // UpdateBroadcastType.
        if (sharedDataMap.get("broadcast_type") == null) {
            int broadCastType = AppManager.BaseStorage.appSharePrefsKv.getInt("broadcast_type", 2);
            VaLog.d(TAG, "setBroadcastType:{}", broadCastType);
            sharedDataMap.put("broadcast_type", broadCastType);
        }
        return 0;
    }

    @Action(name = "SupportInterrupt", nameSpace = "HiAssistant")
    public int supportInterrupt(Payload payload) {
        // In drive mode the interrupt flag is left unchanged rather than set to false.
        boolean isDriveModeOn = IaUtils.isDriveModeOn();
        if (isDriveModeOn) {
            VaLog.verbose(TAG, "In drivemode, not set support interrupt");
        } else {
            VaLog.verbose(TAG, "Set support interrupt before tts");
            setBusinessSupportInterrupt(true);
        }
        return 0;
    }

    /**
     * 解锁屏幕回调
     *
     * @param unlockScreenResponse 解锁屏幕回调内容
     * @return 1 when handled, 2 when the response is null
     */
    @Action(name = "UnlockScreenResponse", nameSpace = "HiAssistant")
    public int unlockCallBack(UnlockScreenResponse unlockScreenResponse) {
        if (unlockScreenResponse != null) {
            restartFullDuplexRecognize(unlockScreenResponse);
            // The options of the original unlock request come from the dialog's shared
            // "unlockScreen" entry, defaulting to a new UnlockScreen. They decide whether the
            // success or the failure lock status is pushed to the voice context.
            UnlockScreen unlockScreen = getSharedDataInDialog("unlockScreen", UnlockScreen.class, new UnlockScreen());
            boolean isSuccess = unlockScreenResponse.isUnlockSuccess();
            if (isSuccess && unlockScreen != null && unlockScreen.isNeedSuccessResponse()) {
                sendScreenLockStatus(false);
            }
            if (!isSuccess && unlockScreen != null && unlockScreen.isNeedFailResponse()) {
                sendScreenLockStatus(true);
            }
            // A successful unlock that did not come from the full-screen activity switches to the
            // float view, and for half screen also sends START_FULL_SCREEN. A successful unlock
            // from the full-screen activity outside drive mode starts the float window without
            // removing full screen. A failed unlock, or one in drive mode, is only logged.
            if (!isSuccess || unlockScreenResponse.isFromFsActivity()) {
                if (isSuccess && !IaUtils.isDriveModeOn()) {
                    sendUiControlMessage("START_FLOAT_WITHOUT_REMOVE_FULL_SCREEN");
                } else {
                    VaLog.d(TAG, "other state");
                }
            } else {
                startFloatView(false);
                if (unlockScreenResponse.isHalfScreen()) {
                    VaLog.d(TAG, "unlockScreen success, start half screen");
                    sendControlMessage("START_FULL_SCREEN", null);
                }
            }
            if (intentionExecutorCallBack != null) {
                // The executor callback receives DISMISS_GUARD with the unlock result. Any
                // non-null response returns 1.
                intentionExecutorCallBack.onExecutorResult(IntentionExecutorInterface.ExecutorCode.DISMISS_GUARD, isSuccess);
            }
            return 1;
        }
        return 2;
    }

    @Action(name = "UpdateBroadcastType", nameSpace = "UserInteraction")
    public int updateBroadcastType(JsonObject jsonPayload) {
        int oldType;
        Integer type;
        // The new type comes from the payload's broadcast_type when present, otherwise from shared
        // preferences (default 2). The old type is the dialog's current value (default 2).
        if (jsonPayload != null && jsonPayload.has("broadcast_type")) {
            type = JsonUtil.getInt(jsonPayload, "broadcast_type");
        } else {
            type = AppManager.BaseStorage.
                    appSharePrefsKv.getInt("broadcast_type", 2);
        }
        oldType = getSharedDataInDialog("broadcast_type", Integer.class, 2);
        boolean userVoiceInput = ModuleInstanceFactory.State.
                platformState().getSessionState().isUserVoiceInput();
        VaLog.d(TAG, "oldType:{},newType:{},userVoiceInput:{}", oldType, type, userVoiceInput);
        // The new type is stored before the transition checks, so isSpeakAllowed sees it
        // immediately afterwards.
        sharedDataMap.put("broadcast_type", type);
        // Type 2 follows the input mode: it counts as speaking for voice input and as silent
        // otherwise. Example: old type 2 with text input is silent and new type 0 speaks, so
        // resumeStreamSpeak is set and an empty text is sent to TTS with streamState 0.
        boolean isOldTypeSilent = oldType == 1
                || (oldType == 2 && !userVoiceInput);
        boolean isTypeSpeak = type == 0
                || (type == 2 && userVoiceInput);
        if (isOldTypeSilent && isTypeSpeak) {
            VaLog.d(TAG, "resume speak");
            sharedDataMap.put("resumeStreamSpeak", true);
            Intent intent = new Intent();
            intent.putExtra("streamState", 0);
            sendTextToSpeak("", intent);
        }
        boolean isOldTypeSpeak = oldType == 0
                || (oldType == 2 && userVoiceInput);
        boolean isTypeSilent = type == 1
                || (type == 2 && !userVoiceInput);
        if (isOldTypeSpeak && isTypeSilent) {
            VaLog.d(TAG, "interrupt speak");
        }
        return 0;
    }
}
