/*
 * Acts as a one-shot UI message processor that waits for the ON_INIT message. When that message
 * arrives, process calls the listener and then unregisters this processor from the kit UI message
 * dispatcher. As a result, the listener fires at most once for each registration.
 */
package com.huawei.vassistant.platform.ui.interaction.hmslogin;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.sdkframe.message.UiMsgProcessorInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.HashMap;
import java.util.Map;

/**
 * UI message processor that starts the HMS login process once the UI is initialized.
 *
 */
public class HmsLoginUiMsgProcessor implements UiMsgProcessorInterface {
    public String processorName = "HmsLoginUiMsgProcessor";

    public HmsLoginUiMsgListener listener;

    /**
     *  HmsLoginUiMsgListener interface for HmsLoginUiMsgProcessor.
     */
    public interface HmsLoginUiMsgListener {
        void hmsLoginProcess();
    }

    public HmsLoginUiMsgProcessor(HmsLoginUiMsgListener listener) {
        this.listener = listener;
    }

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        Map<UiMessageType, Boolean> msgSet = new HashMap<UiMessageType, Boolean>();
        msgSet.put(UiMessageType.ON_INIT, false);
        return msgSet;
    }

    @Override
    public String getName() {
        return processorName;
    }

    @Override
    public void process(String uiMessageType, UiPayload payload) {
        // Message types other than ON_INIT are ignored, and the processor stays registered until
        // ON_INIT arrives.
        if (UiMessageType.ON_INIT.getName().equals(uiMessageType)) {
            if (listener != null) {
                VaLog.info("HmsLoginUiMsgProcessor", "hmsLoginProcess called");
                listener.hmsLoginProcess();
            }
            // The processor unregisters even when the listener is null, so a second ON_INIT can
            // never reach it.
            PlatformAppMgr.kitUiMessageDispatcher.unregisterProcessor(this);
        }
    }
}
