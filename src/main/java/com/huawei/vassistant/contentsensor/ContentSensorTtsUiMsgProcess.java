/*
 * A UI message processor that turns both the TTS-complete and the TTS-error UI messages into the
 * listener's single onTtsComplete callback. It declares those two message types as accepted, both
 * mapped to false, and matches incoming messages by their type names.
 */
package com.huawei.vassistant.contentsensor;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.phonebase.sdkframe.message.UiMsgProcessorInterface;

import java.util.HashMap;
import java.util.Map;

public class ContentSensorTtsUiMsgProcess implements UiMsgProcessorInterface {
    public String name = "ContentSensorTtsUiMsgProcess";
    public ContentSensorTtsListener contentSensorTtsListener;

    public ContentSensorTtsUiMsgProcess(ContentSensorTtsListener contentSensorTtsListener) {
        // A null listener leaves the field null, and process then does nothing.
        if (contentSensorTtsListener != null) {
            this.contentSensorTtsListener = contentSensorTtsListener;
        }
    }

    public boolean isUiLoop() {
        return false;
    }

    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on every call.
        Map<UiMessageType, Boolean> map = new HashMap<>();
        map.put(UiMessageType.ON_TTS_COMPLETE, false);
        map.put(UiMessageType.ON_TTS_ERROR, false);
        return map;
    }

    public String getName() {
        return name;
    }

    public void process(String msgName, UiPayload uiPayload) {
        if (UiMessageType.ON_TTS_COMPLETE.getName().equals(msgName)
                || UiMessageType.ON_TTS_ERROR.getName().equals(msgName)) {
            // An error takes the same path as completion, so the listener gets one callback either
            // way and cannot tell the two apart.
            if (contentSensorTtsListener != null) {
                contentSensorTtsListener.onTtsComplete();
            }
        }
    }

    public interface ContentSensorTtsListener {
        /**
         * 取词播报完成回调
         */
        void onTtsComplete();
    }
}
