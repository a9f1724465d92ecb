/*
 * Drives voice-requested screen unlocking and reports the outcome to the assistant SDK.
 * requestDismissKeyguard records the utterance id, clears queued messages, asks for the keyguard
 * to be dismissed, and may speak a tip for a secure lock. A main-thread handler holds two delayed
 * messages: the tip and a sixty-second timeout. Dismiss callbacks, the timeout and voice-print
 * results all end in sendUnlockResultInternal. That method reports only for the current id and
 * then clears it, so each request yields at most one response.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sdkframe.PhoneAiProvider;
import com.huawei.vassistant.phonebase.util.DismissKeyguardUtil;
import com.huawei.vassistant.phonebase.util.InputMethodUtil;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.base.AbstractLockBaseActivity;
import com.huawei.vassistant.platform.ui.common.base.ToolBarBaseActivity;
import com.huawei.vassistant.platform.ui.interaction.api.template.UnlockOperationResponse;
import com.huawei.vassistant.platform.ui.mainui.activity.manager.IaActivityManager;

import java.util.Optional;
import java.util.function.Consumer;

public class ScreenUnlockUtil {
    /**
     * Id of the unlock request in progress. It blocks a repeated request for the same id and
     * decides which result gets reported.
     */
    public static String unlockUtteranceId;

    // 101: delayed secure-lock tip, 102: unlock timeout
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    VaLog.d("ScreenUnlockUtil", "MSG_SPEAKER_TTS");
                    // The delayed tip is dropped while the SDK is recognizing. Its text and id
                    // come from the bundle built in requestDismissKeyguard.
                    if (msg.getData() != null && !AppManager.SDK.isRecognizing()) {
                        Bundle data = msg.getData();
                        speakUnlockTts(SecureIntentUtil.safeGetStringFromBundle(data, "utteranceId"),
                            SecureIntentUtil.safeGetStringFromBundle(data, "ttsSpeak"));
                    }
                    break;
                case 102:
                    VaLog.d("ScreenUnlockUtil", "dismiss Keyguard time out");
                    if (msg.obj instanceof String) {
                        // Reports code 3 for a timeout. arg1 (shown on keyguard) and arg2
                        // (full-screen activity) are decoded back to booleans and passed on in
                        // that order.
                        sendUnlockResultBasic((String)msg.obj, 3, msg.arg1 == 1, msg.arg2 == 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void showDismissKeyguard(String utteranceId, String ttsSpeak, boolean isFsActivity,
            boolean isFullDuplex, boolean isHalfScreen) {
        Optional<AbstractLockBaseActivity> optional = IaActivityManager.getInstance().getLockBaseActivity();
        // This flag picks the path. An activity already shown over the keyguard dismisses it
        // itself. Otherwise that activity, if present, is finished and the application context
        // asks for the dismiss.
        boolean isShowOnKeyguard = optional.filter(ToolBarBaseActivity::isActivityShowOnKeyguard).isPresent();
        // The timeout is queued first, so a callback that never comes still yields code 3. Each
        // callback clears it before reporting.
        scheduleUnlockTimeout(utteranceId, isShowOnKeyguard, isFsActivity);
        DismissKeyguardUtil.KeyguardDismissListener dismissListener = new DismissKeyguardUtil.KeyguardDismissListener() {
            @Override
            public void onDismissCancelled() {
                VaLog.d("ScreenUnlockUtil", "Dismiss keyguard cancel");
                // Result codes here are 0 success, 1 error and 2 cancelled; the handler sends 3
                // for a timeout.
                ScreenUnlockUtil.cancelPendingUnlock();
                ScreenUnlockUtil.sendUnlockResultBasic(utteranceId, 2, isShowOnKeyguard, isFsActivity);
            }

            @Override
            public void onDismissError() {
                VaLog.d("ScreenUnlockUtil", "Dismiss keyguard error");
                ScreenUnlockUtil.cancelPendingUnlock();
                // The tip is spoken here only in full-duplex mode, because requestDismissKeyguard
                // returns before speaking in that mode.
                if (isFullDuplex) {
                    ScreenUnlockUtil.speakUnlockTts(utteranceId, ttsSpeak);
                }
                ScreenUnlockUtil.sendUnlockResultBasic(utteranceId, 1, isShowOnKeyguard, isFsActivity);
            }

            @Override
            public void onDismissSucceeded() {
                VaLog.d("ScreenUnlockUtil", "Dismiss keyguard success");
                ScreenUnlockUtil.cancelPendingUnlock();
                // Only success forwards isHalfScreen; the other paths report it as false.
                ScreenUnlockUtil.sendUnlockResultFull(utteranceId, 0, isShowOnKeyguard, isFsActivity, isHalfScreen);
            }
        };
        if (isShowOnKeyguard) {
            // optional is non-empty here, since isShowOnKeyguard needed a present activity.
            InputMethodUtil.hideSoftInputFromWindow((Activity)optional.orElse(null), 0);
            DismissKeyguardUtil.dismissKeyguardWithActivity((Activity)optional.orElse(null), dismissListener);
        } else {
            optional.ifPresent((Consumer<AbstractLockBaseActivity>)Activity::finish);
            DismissKeyguardUtil.dismissKeyguard(AppConfig.getAppContext(), dismissListener);
        }
    }

    /**
     * Removes both the pending timeout and any delayed tip.
     */
    public static void cancelPendingUnlock() {
        clearPendingMessages();
    }

    public static void sendUnlockResultBasic(String utteranceId, int result, boolean isFsActivity,
            boolean isFullDuplex) {
        sendUnlockResultSimple(utteranceId, result, isFsActivity, isFullDuplex);
    }

    public static void sendUnlockResultFull(String utteranceId, int result, boolean isFsActivity,
            boolean isFullDuplex, boolean isHalfScreen) {
        sendUnlockResultInternal(utteranceId, result, isFsActivity, isFullDuplex, isHalfScreen);
    }

    public static void speakUnlockTts(String utteranceId, String ttsSpeak) {
        promptSecureKeyguard(utteranceId, ttsSpeak);
    }

    public static void clearPendingMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    public static void requestDismissKeyguardSimple(String utteranceId, String ttsSpeak, boolean isFsActivity,
            boolean isHalfScreen) {
        requestDismissKeyguard(utteranceId, ttsSpeak, isFsActivity, false, isHalfScreen);
    }

    public static void requestDismissKeyguard(String utteranceId, String ttsSpeak, boolean isFsActivity,
            boolean isFullDuplex, boolean isHalfScreen) {
        // A request with the id already in progress is ignored. The id is cleared once a result is
        // sent, so it can then be used again.
        if (TextUtils.equals(unlockUtteranceId, utteranceId)) {
            VaLog.i("ScreenUnlockUtil", "repeat requestDismissKeyGuard");
            return;
        }
        VaLog.d("ScreenUnlockUtil", "requestDismissKeyGuard");
        unlockUtteranceId = utteranceId;
        handler.removeCallbacksAndMessages(null);
        showDismissKeyguard(utteranceId, ttsSpeak, isFsActivity, isFullDuplex, isHalfScreen);
        // No tip is needed when the lock is not secure, trust unlock is active, or face unlock is
        // enabled and available. The dismiss request above stays pending.
        if (!KeyguardUtil.isLockedAndSecure() || DismissKeyguardUtil.isTrustUnlocked() ||
                (DismissKeyguardUtil.isFaceUnlockEnabled() && DismissKeyguardUtil.isFaceUnlockAvailable())) {
            VaLog.d("ScreenUnlockUtil", "not secure lock or face unlock");
            return;
        }
        // Starts face recognition. The tip then follows only for user voice input outside
        // full-duplex mode.
        DismissKeyguardUtil.triggerFaceRecognizeIfEnabled();
        if (!ModuleInstanceFactory.State.platformState().getSessionState().isUserVoiceInput()) {
            VaLog.d("ScreenUnlockUtil", "no UserVoiceInput");
            return;
        }
        if (isFullDuplex) {
            VaLog.d("ScreenUnlockUtil", "voice unlock state!");
            return;
        }
        if (DismissKeyguardUtil.isFaceUnlockEnabled()) {
            // Give face unlock time before speaking the tip
            Message secureTtsMsg = handler.obtainMessage(101);
            Bundle dataBundle = new Bundle();
            dataBundle.putString("utteranceId", utteranceId);
            dataBundle.putString("ttsSpeak", ttsSpeak);
            secureTtsMsg.setData(dataBundle);
            // Fires after three seconds unless a dismiss callback or a new request clears the
            // handler first.
            handler.sendMessageDelayed(secureTtsMsg, 3000L);
        } else {
            promptSecureKeyguard(utteranceId, ttsSpeak);
        }
    }

    /**
     * Result of a voice-print unlock. Once unlocked, the keyguard is dismissed as for any request and
     * its listener reports the result; a failed unlock is reported as an error (1) at once.
     */
    public static void onUnlockResult(String utteranceId, String ttsSpeak, boolean isFullDuplex, boolean isUnlocked,
            boolean isHalfScreen) {
        VaLog.d("ScreenUnlockUtil", "onUnlockResult:{}", isUnlocked);
        if (isUnlocked) {
            requestDismissKeyguard(utteranceId, ttsSpeak, false, isFullDuplex, isHalfScreen);
            return;
        }
        // Setting the id lets sendUnlockResultInternal accept this failure even without a prior
        // request.
        unlockUtteranceId = utteranceId;
        sendUnlockResultFull(utteranceId, 1, false, isFullDuplex, isHalfScreen);
    }

    public static void sendUnlockResultSimple(String utteranceId, int result, boolean isFsActivity,
            boolean isFullDuplex) {
        sendUnlockResultInternal(utteranceId, result, isFsActivity, isFullDuplex, false);
    }

    public static void sendUnlockResultInternal(String utteranceId, int result, boolean isFsActivity,
            boolean isFullDuplex, boolean isHalfScreen) {
        // Results for an empty id, or for an id other than the pending one, are dropped; this
        // filters out stale timeouts and late callbacks.
        if (TextUtils.isEmpty(utteranceId) || !TextUtils.equals(utteranceId, unlockUtteranceId)) {
            VaLog.e("ScreenUnlockUtil", "utteranceId error");
            return;
        }
        MemoryCache.remove("IS_UNLOCK_SCREEN");
        VaLog.d("ScreenUnlockUtil", "sendUnlockResult:{} isFromFsActivity:{} isFromFullDuplex:{}", result,
            isFsActivity, isFullDuplex);
        CommonOperationReport.reportDismissKeyguardEvent(result);
        boolean isSuccess = result == 0;
        UnlockOperationResponse response = new UnlockOperationResponse("UnlockScreenResponse");
        response.addPayloadProperty("isUnlockSuccess", isSuccess);
        response.addPayloadProperty("isFromFsActivity", isFsActivity);
        response.addPayloadProperty("isFromFullDuplex", isFullDuplex);
        response.addPayloadProperty("isHalfScreen", isHalfScreen);
        PhoneAiProvider sdk = AppManager.SDK;
        sdk.submitIntentionAction(response);
        // Clearing the id makes any later result for this request fail the check above.
        unlockUtteranceId = "";
        // Any non-zero code cancels recognition and closes the unlock activity. The voice kit is
        // released only when the request did not come from a full-screen activity.
        if (!isSuccess) {
            sdk.cancelRecognizeAndBusiness();
            VaMessageBus.askEvent(PhoneUnitName.VOICE_UI, PhoneEvent.CLOSE_DISMISS_KEYGUARD_ACTIVITY);
            if (!isFsActivity) {
                AppAdapter.getInstance().releaseVoiceKitDefault();
            }
        }
    }

    public static void scheduleUnlockTimeout(String utteranceId, boolean isShowOnKeyguard, boolean isFsActivity) {
        if (handler != null) {
            Message timeoutMsg = handler.obtainMessage(102);
            timeoutMsg.obj = utteranceId;
            // 1 stands for true, 2 for false
            timeoutMsg.arg1 = isShowOnKeyguard ? 1 : 2;
            timeoutMsg.arg2 = isFsActivity ? 1 : 2;
            handler.sendMessageDelayed(timeoutMsg, 60000L);
        }
    }

    public static void promptSecureKeyguard(String utteranceId, String ttsSpeak) {
        // An empty ttsSpeak falls back to the localized secure-keyguard tip.
        String tipText = TextUtils.isEmpty(ttsSpeak)
            ? VassistantConfig.getAppContext().getString(R.string.unlock_security_keyguard_tips) : ttsSpeak;
        VaLog.d("ScreenUnlockUtil", "handleRecognizerResult the screen is secure locked");
        Intent tipIntent = new Intent();
        tipIntent.putExtra("clientId", "NORTH_INTERFACE");
        tipIntent.putExtra("utteranceId", utteranceId);
        AppManager.SDK.speakWithDialogCheck(tipText, tipIntent);
    }
}
