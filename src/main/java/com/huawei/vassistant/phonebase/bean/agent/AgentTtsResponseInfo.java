package com.huawei.vassistant.phonebase.bean.agent;

import java.util.List;

/**
 * TTS引擎音色列表查询的应答: 错误码0为成功, data为音色列表
 */
public class AgentTtsResponseInfo {
    private int errorCode;

    private String errorMsg;

    private List<AgentTtsSoundInfo> data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<AgentTtsSoundInfo> getData() {
        return data;
    }
}
