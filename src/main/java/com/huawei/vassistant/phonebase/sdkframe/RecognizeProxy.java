/*
 * Turns text or voice input into recognition requests on the shared SDK provider in AppManager.
 * Text requests count as keyboard input when the soft-input flag set through setSoftInputShow is
 * true; voice requests are always tagged with calledType voice and may start recording first. Both
 * paths add agent sound data and switch state, and BaseDialogContextUtil.getRecognizeContextPara
 * builds the intent that is finally passed to recognizeText or recognizeVoice.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.SessionState;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToneUtils;

/**
 * 识别代理矢量
 */
public class RecognizeProxy {
    private static final String TAG = "RecognizeProxy";

    /**
     * Written by the UI through setSoftInputShow and read by the one-argument startTextRecognize
     * to decide whether text came from the keyboard.
     */
    private volatile boolean isSoftInputShow;

    public synchronized boolean isSoftInputShow() {
        return isSoftInputShow;
    }

    public synchronized void setSoftInputShow(boolean softInputShow) {
        isSoftInputShow = softInputShow;
    }

    /**
     * 设置是否是语音输入
     * @param isInputFromVoice 是否是语音输入
     */
    public void setUserVoiceInput(boolean isInputFromVoice) {
        // When the platform has no session state, the call does nothing.
        SessionState sessionState = ModuleInstanceFactory.State.platformState().getSessionState();
        if (sessionState != null) {
            sessionState.setUserVoiceInput(isInputFromVoice);
        }
    }

    public void startTextRecognize(Intent recognizeIntent) {
        if (recognizeIntent == null) {
            VaLog.warn(TAG, "intent is null");
            return;
        }
        // The flag is sampled once here, so later changes do not affect this request.
        boolean isInputFromKeyboard = isSoftInputShow();
        startTextRecognize(recognizeIntent, isInputFromKeyboard);
    }

    public void startTextRecognize(Intent recognizeIntent, boolean isInputFromKeyboard) {
        VaLog.d(TAG, "recognizeVoice isInputFromKeyboard:{}", isInputFromKeyboard);
        String text = SecureIntentUtil.safeGetStringExtra(recognizeIntent, "text", "");
        if (recognizeIntent == null) {
            return;
        }
        // Empty or missing text ends the request without any SDK call.
        if (TextUtils.isEmpty(text)) {
            VaLog.warn(TAG, "text is empty");
            return;
        }
        VaLog.sensitiveDebug(TAG, "startTextRecognize:{}", text);
        // Keyboard input puts userVoiceInput false under System and ClientContext into the
        // client_context JSON, and fills calledType with userInput only when the caller left it
        // empty.
        if (isInputFromKeyboard) {
            String clientContext = SecureIntentUtil.safeGetStringExtra(recognizeIntent, "client_context", "");
            recognizeIntent.putExtra("client_context",
                VoiceContextUtil.putContextElementToJson(clientContext, "System",
                    "ClientContext", "userVoiceInput", new JsonPrimitive(false)));
            String calledType =  SecureIntentUtil.safeGetStringExtra(recognizeIntent, "calledType", "");
            VaLog.sensitiveDebug(TAG, "calledType:{}", calledType);
            if (TextUtils.isEmpty(calledType)) {
                recognizeIntent.putExtra("calledType", "userInput");
            }
        }
        // Sound data and switches go on the incoming intent before getRecognizeContextPara;
        // startVoiceRecognize applies them to the built intent instead.
        ToneUtils.fillAgentSoundData(recognizeIntent);
        AppManager.SDK.updateSwitch(recognizeIntent);
        Intent intent = BaseDialogContextUtil.getRecognizeContextPara(recognizeIntent);
        AppManager.SDK.recognizeText(intent);
    }

    /**
     * 语音输入
     *
     * @param startAssistantParam 语音输入参数信息
     */
    public void startVoiceRecognize(StartAssistantParam startAssistantParam) {
        if (startAssistantParam == null) {
            VaLog.i(TAG, "startAssistantParam is null!");
            return;
        }

        Intent recognizeIntent = startAssistantParam.getRecognizeParam();
        // calledType is overwritten with voice on every voice request, whatever the caller put
        // there.
        recognizeIntent.putExtra("calledType", "voice");
        // self_record defaults to true when the extra is absent, so recording can start here
        // unless a caller sets it false.
        boolean isSelfRecord = SecureIntentUtil.safeGetBooleanExtraWithDefault(recognizeIntent, "self_record", true);
        VaTrace.logDebug(TAG, "startVoiceRecognize isSelfRecord:{}", isSelfRecord);
        // 未开始录音且非平板设备时，在此处开启录音
        if (isSelfRecord) {
            if (!startAssistantParam.isStartRecord() && !IaUtils.isTabletDevice()) {
                AppManager.SDK.startRecord(startAssistantParam.needAudioCache(true));
                // The start time is stored in the delay reporter only when recording was started
                // here.
                DelayReporter.DelayState.START_RECPRD.endTime = System.currentTimeMillis();
            }
        }
        Intent intent = BaseDialogContextUtil.getRecognizeContextPara(recognizeIntent);
        ToneUtils.fillAgentSoundData(intent);
        AppManager.SDK.updateSwitch(intent);
        AppManager.SDK.recognizeVoice(intent);
    }

    /**
     * 停止拾音识别
     */
    public void stopRecognize() {
        AppManager.SDK.stopRecognize();
    }
}
