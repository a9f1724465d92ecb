/*
 * Routes UI messages from the platform message bus to a one-shot listener. getAcceptMsgTypes
 * declares the six message types this processor subscribes to, and process maps each type name to
 * one listener callback. The listener interface gives every callback a logging default, so an
 * implementer overrides only the events it needs. The listener is fixed at construction and is not
 * replaced afterwards.
 */
package com.huawei.vassistant.phoneaction.oneshot;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息处理
 */
public class OneShotMsgProcessorImpl implements UiMsgProcessorInterface {
    private OneShotMsgListener listener;

    OneShotMsgProcessorImpl(@NonNull OneShotMsgListener messageListener) {
        listener = messageListener;
    }

    /**
     * process
     *
     * @param messageType 消息类型
     * @param payload 载荷
     */
    @Override
    public void process(String messageType, UiPayload payload) {
        // Matching compares the raw name string against each UiMessageType.getName(); an empty or
        // null type is logged and dropped, and any other unmatched type falls to the warning
        // branch.
        if (TextUtils.isEmpty(messageType)) {
            VaLog.info("OneShotMsgProcessorImpl", "msgType is null");
        } else if (UiMessageType.ON_INIT.getName().equals(messageType)) {
            listener.onInit();
        } else if (UiMessageType.START_RECORD.getName().equals(messageType)) {
            listener.onStartAudio();
        } else if (UiMessageType.STOP_RECORD.getName().equals(messageType)) {
            listener.onStopAudio();
        } else if (UiMessageType.SPEECH_BEGIN.getName().equals(messageType)) {
            listener.onSpeechStart();
        } else if (UiMessageType.SPEECH_END.getName().equals(messageType)) {
            listener.onSpeechEnd();
        } else if (UiMessageType.ON_RECOGNIZER_CANCEL.getName().equals(messageType)) {
            listener.onRecognizeCancel();
        } else {
            VaLog.warn("OneShotMsgProcessorImpl", "unexpected msg -> " + messageType);
        }
    }

    /**
     * getAcceptMsgTypes
     *
     * @return 消息集合
     */
    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on each call, and every type maps to false. This set must stay in
        // step with the branches in process: a type added here without a branch only reaches the
        // warning.
        Map<UiMessageType, Boolean> messageTypeMap = new HashMap<>();
        messageTypeMap.put(UiMessageType.ON_INIT, false);
        messageTypeMap.put(UiMessageType.START_RECORD, false);
        messageTypeMap.put(UiMessageType.STOP_RECORD, false);
        messageTypeMap.put(UiMessageType.SPEECH_BEGIN, false);
        messageTypeMap.put(UiMessageType.SPEECH_END, false);
        messageTypeMap.put(UiMessageType.ON_RECOGNIZER_CANCEL, false);
        return messageTypeMap;
    }

    @Override
    public boolean isUiLoop() {
        return false;
    }

    @Override
    public String getName() {
        // Uses Object.toString, so unless it is overridden the name is the class name plus an
        // identity hash, which differs per instance.
        return toString();
    }

    /**
     * 事件回调
     */
    interface OneShotMsgListener {
        /**
         * ON_INIT
         */
        default void onInit() {
            // Like every default below, this only logs, so an event the listener does not override
            // leaves no effect beyond the log line.
            VaLog.info("OneShotMsgProcessorImpl", "default onInit");
        }

        /**
         * START_RECORD
         */
        default void onStartAudio() {
            VaLog.info("OneShotMsgProcessorImpl", "default onStartAudio");
        }

        /**
         * STOP_RECORD
         */
        default void onStopAudio() {
            VaLog.info("OneShotMsgProcessorImpl", "default onStopAudio");
        }

        /**
         * SPEECH_BEGIN
         */
        default void onSpeechStart() {
            VaLog.info("OneShotMsgProcessorImpl", "default onSpeechStart");
        }

        /**
         * SPEECH_END
         */
        default void onSpeechEnd() {
            VaLog.info("OneShotMsgProcessorImpl", "default onSpeechEnd");
        }

        /**
         * ON_RECOGNIZER_CANCEL
         */
        default void onRecognizeCancel() {
            VaLog.info("OneShotMsgProcessorImpl", "default onRecognizeCancel");
        }
    }
}
