package com.huawei.hiassistant.platform.base.bean;

import java.util.Map;

/**
 * 调用决策服务的参数：事件码、决策上下文、DSL上下文与是否同步
 */
public class DecisionServiceParams {
    private String eventCode;
    private String decisionContext;
    private Map<String, Object> dslContext;
    private boolean isSync;

    public String getEventCode() {
        return eventCode;
    }

    public String getDecisionContext() {
        return decisionContext;
    }

    public Map<String, Object> getDslContext() {
        return dslContext;
    }

    public boolean isSync() {
        return isSync;
    }
}
