package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/**
 * 跨设备下发的指令数据：会话信息与调用参数
 */
public class CmdData {
    private Session session;

    private CallParams callParams;

    public Session getSession() {
        return session;
    }

    public CallParams getCallParams() {
        return callParams;
    }

    /**
     * 调用参数：指令列表，或directive中"directives"对应的单条指令
     */
    public static class CallParams {
        private List<HeaderPayload> directives;

        private Map<String, JsonElement> directive;

        public List<HeaderPayload> getDirectives() {
            return directives;
        }

        public Map<String, JsonElement> getDirective() {
            return directive;
        }
    }
}
