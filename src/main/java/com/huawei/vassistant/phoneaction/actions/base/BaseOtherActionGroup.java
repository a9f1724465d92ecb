/*
 * Runs native device skills chosen by the payload's type string: shutting down, rebooting, going
 * home, locking the screen, exiting the assistant, recording the screen and taking scrolling
 * screenshots. Several paths first close the assistant's full-screen activity or half-screen view
 * so that the device action is not covered by it. The shared exitIpMode helper clears IP-mode
 * state and resets the tone color. An invalid or unknown type returns 4; the other paths return 0,
 * except that a spoken landscape reply to a scrolling screenshot returns 1.
 */
package com.huawei.vassistant.phoneaction.actions.base;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.skilllearn.NativeSkillPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.CustomizeUtils;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;

import java.util.List;
import java.util.Optional;

public class BaseOtherActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "BaseOtherActionGroup";

    /**
     * Reports IP-mode info before removing its two MemoryCache entries. It then sends an intent
     * with the tone color for "1" as an SDK switch update and drops the "vtId" recognize context.
     */
    private void exitIpMode() {
        IaUtils.reportIpModeInfo();
        MemoryCache.remove("IP_MODE_INFO");
        MemoryCache.remove("IN_IP_MODE_SESSIONID");
        Intent intent = new Intent();
        intent.putExtra("toneColor", ToneUtils.getCurrentToneColor("1"));

        AppManager.SDK.updateSwitch(intent);
        VoiceKitSdkContext.getInstance().removeRecognizeContext("vtId");
    }

    /**
     * Starting and stopping share one path. The full-screen activity is finished only if it is on
     * top, the half-screen exit event is always posted, and the recording call comes last.
     */
    private int handleRecordScreen(boolean isStart) {
        VaLog.warn(TAG, "handleRecordScreen");
        if (DmVaUtils.isVassistantMainActivityRunTop()) {
            sendControlMessage("finishIassistantFsActivity", null);
        }
        VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        DmVaUtils.recordScreen(isStart);
        return 0;
    }

    private int handleScrollScreenShot(NativeSkillPayload payload) {
        VaLog.warn(TAG, "handleScrollScreenShot");
        // In landscape no screenshot is taken; instead the response with result code "landscape"
        // is shown and spoken. The method returns 1 only if its speak text is non-empty, so
        // display text alone returns 0.
        if (IaUtils.isLandscape()) {
            List<CommonResponse> scrollCaptureScreenResponses = payload.getResponses();
            if (scrollCaptureScreenResponses != null && !scrollCaptureScreenResponses.isEmpty()) {
                Optional<CommonResponse> opt = scrollCaptureScreenResponses.stream().filter(
                    response -> "landscape".equals(response.getResultCode())).findFirst();
                if (!opt.isPresent()) {
                    VaLog.i(TAG, "no landscape scrollCaptureScreenResponse!");
                    return 0;
                }
                String text = opt.get().getDisplayText();
                String tts = opt.get().getSpeakText();
                if (!TextUtils.isEmpty(text)) {
                    sendRobotContentToUi(text);
                }
                if (!TextUtils.isEmpty(tts)) {
                    sendTextToSpeak(tts);
                    return 1;
                }
                return 0;
            } else {
                VaLog.i(TAG, "scrollCaptureScreenResponses is empty!");
                return 0;
            }
        } else {
            // In portrait the assistant's UI is closed first, and then the scrolling screenshot
            // starts.
            if (DmVaUtils.isVassistantMainActivityRunTop()) {
                sendControlMessage("finishIassistantFsActivity", null);
            }
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW);
            DmVaUtils.scrollScreenShot();
            return 0;
        }
    }

    public int processNativeSkill(NativeSkillPayload payload) {
        // A null payload or an empty type returns 4 before any switch branch runs.
        if (payload == null || TextUtils.isEmpty(payload.getType())) {
            VaLog.error(TAG, "ExeNativeSkill param is invalid");
            return 4;
        }

        String type = payload.getType();
        switch (type) {
            case "shutdown":
                DmVaUtils.shutDownDevice();
                return 0;
            case "reboot":
                DmVaUtils.reBootDevice();
                return 0;
            case "backHomeScreen":
                // Applies customization and exits IP mode, then leaves half screen. It records
                // exit type "10" as both the current and the last exit type before reporting.
                CustomizeUtils.applyCustomize(AppConfig.getAppContext());
                exitIpMode();
                VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
                CommonOperationReport.setExitType("10");
                CommonOperationReport.setLastExitType("10");
                CommonOperationReport.reportExitEvent();
                return 0;
            case "screenLock":
                KeyguardUtil.sleepScreen();
                removeFloatView();
                return 0;
            case "exitVoiceApp":
                // The exit is reported and IP mode cleared before the view closes. Closing the
                // assistant's own package comes last.
                CommonOperationReport.setExitType("10");
                CommonOperationReport.setLastExitType("10");
                CommonOperationReport.reportExitEvent();
                exitIpMode();
                sendUiControlMessage("EXIT_VIEW");
                DmVaUtils.closeAppByPackageName(AppConfig.getAppContext(), "com.huawei.vassistant");
                return 0;
            case "RecordScreen":
                return handleRecordScreen(true);
            case "stopRecordScreen":
                return handleRecordScreen(false);
            case "ScrollCaptureScreen":
                return handleScrollScreenShot(payload);
            default:
                // An unknown type is logged and returns 4.
                VaLog.error(TAG, "ExeNativeSkill type = {}", payload.getType());
                return 4;
        }
    }
}
