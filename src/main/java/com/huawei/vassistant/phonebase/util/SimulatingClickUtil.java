/*
 * Wraps a simulated-click command as a UI manipulation. The content holds a header name, a
 * namespace and a payload, and toVoiceKitMessage turns them into a message with a header-payload
 * directive.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;

/**
 * 模拟点击工具类
 */
public class SimulatingClickUtil {
    /**
     * 模拟点击
     */
    public static class SimulatingClickActionContent implements UiManipulationInterface {

        private String name;
        private String nameSpace;
        private Payload payload;
        public SimulatingClickActionContent(String name, String nameSpace, Payload payload) {
            this.name = name;
            this.nameSpace = nameSpace;
            this.payload = payload;
        }

        @Override
        public VoiceKitMessage toVoiceKitMessage() {
            // Each call builds a new message and appends one directive carrying a header made from
            // the stored name and namespace, plus the same payload object. A null payload is
            // passed through as is.
            VoiceKitMessage reply = new VoiceKitMessage();
            HeaderPayload command = new HeaderPayload();
            command.setHeader(new Header(name, nameSpace));
            command.setPayload(payload);
            reply.getDirectives().add(command);
            return reply;
        }
    }
}
