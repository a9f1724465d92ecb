/*
 * Holds static state shared by the content-sensor actions: the kit callback and a dialog-scoped
 * shared data map, set by init and dropped by clear. Helpers wrap string UI-control commands into
 * CONTROL VoiceKitMessages sent through the callback. Others report execution results to the kit
 * and read and write typed values in the shared map, such as the saved strategy that isNeedExecute
 * consults. Before init or after clear, calls that use the callback or map do nothing or return
 * empty.
 */
package com.huawei.vassistant.contentsensor.action;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.module.IntentionExecutorInterface;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.payload.contentsensor.Strategy;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.Map;
import java.util.Optional;

/**
 * IntentionExecutorCallbackUtil
 *
 */
public class IntentionExecutorCallbackUtil {
    private static final String TAG = "IntentionExecutorCallbackUtil";
    /**
     * Set by init and nulled by clear; UI messages and results are skipped while it is null.
     */
    private static IntentionExecutorInterface.CallBack intentionExecutorCallBack;
    /**
     * Assigned from the caller, so shareDataInDialog writes land in the caller's own map.
     */
    private static Map<String, Object> sharedDataMap;

    private IntentionExecutorCallbackUtil() {
    }

    public static void applyFloatViewFocus(boolean isFocus) {
        sendUiControlMessage(isFocus ? "REQUEST_FLOAT_VIEW_FOCUS" : "RELEASE_FLOAT_VIEW_FOCUS");
    }

    public static void clear() {
        intentionExecutorCallBack = null;
        sharedDataMap = null;
    }

    public static <T> Optional<T> getSharedDataInDialog(String key, Class<T> type) {
        if (sharedDataMap == null || !sharedDataMap.containsKey(key)) {
            return Optional.empty();
        }
        return ClassUtil.castNonNullToOptional(sharedDataMap.get(key), type);
    }

    public static void init(IntentionExecutorInterface.CallBack callBack, Map<String, Object> sharedDataMap) {
        IntentionExecutorCallbackUtil.intentionExecutorCallBack = callBack;
        IntentionExecutorCallbackUtil.sharedDataMap = sharedDataMap;
    }

    /**
     * Removes the float background, timer and chips with ASR in that order, then hides bottom
     * buttons through the message bus rather than the kit callback.
     */
    public static void initFloatview() {
        rmFloatBackgroundView();
        rmFloatWindowTimer();
        removeFloatChipsAndAsr();
        VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(PhoneEvent.HIDE_ALL_BOTTOM_BUTTON));
    }

    public static boolean isNeedExecute(String id) {
        VaLog.info(TAG, "isNeedExecute id : {}", id);
        Optional<Strategy> strategyOptional = getSharedDataInDialog("key_strategy_in_dialog",
            Strategy.class);
        boolean isNeedExecute = true;
        // Without a saved strategy every command id is allowed.
        if (strategyOptional.isPresent()) {
            isNeedExecute = StrategyManager.isNeedExecute(id, strategyOptional.get().getNextStep());
        }
        VaLog.info(TAG, "isNeedExecute result : {}", isNeedExecute);
        return isNeedExecute;
    }

    public static void notifyContentSensorResultToKit(boolean isSuccess) {
        VaLog.debug(TAG, "notifyContentSensorResultToKit isSuccess = {}", isSuccess);
        Optional.ofNullable(intentionExecutorCallBack)
            .ifPresent(callBack -> callBack
                .onExecutorResult(IntentionExecutorInterface.ExecutorCode.CALLBACK_RESULT, isSuccess));
    }

    private static void removeFloatChipsAndAsr() {
        sendUiControlMessage("RM_FLOATWINDOW_CHIPS_ASR");
    }

    private static void rmFloatBackgroundView() {
        sendUiControlMessage("RM_FLOATBACKGROUND_VIEW");
    }

    public static void rmFloatWindowTimer() {
        sendUiControlMessage("RM_FLOATWINDOWTIMER");
    }

    /**
     * intent is null for plain control messages; startApp passes its own intent.
     */
    private static void sendControlMessage(String content, Intent intent) {
        VaLog.debug(TAG, "sendUiControlMessage to Ui content : {}", content);
        UiPayload payload = new UiPayload();
        payload.setContent(content);
        payload.setIntent(intent);
        VoiceKitMessage voiceKitMessage = VoiceKitMessage.buildUiMessage(UiMessageType.CONTROL, payload);
        Optional.ofNullable(intentionExecutorCallBack)
            .ifPresent(callback -> callback.onUiProcess(voiceKitMessage));
    }

    private static void sendUiControlMessage(String content) {
        sendControlMessage(content, null);
    }

    public static void setFloatViewTouchable(boolean isTouchable) {
        sendUiControlMessage(isTouchable ? "SET_FLOAT_VIEW_TOUCHABLE" : "SET_FLOAT_VIEW_NOTTOUCH");
    }

    public static <T> void shareDataInDialog(String key, T data) {
        // Dropped when no map has been set.
        Optional.ofNullable(sharedDataMap).ifPresent(map -> map.put(key, data));
    }

    public static void startApp(Intent intent) {
        // The exit type is recorded before the start request is sent.
        CommonOperationReport.setExitType("1");
        sendControlMessage("CTL_START_APP", intent);
    }

}
