/*
 * Payload bean for a continuous-listening command: action is a plain string meant to be compared
 * with the ENABLE, DISABLE and ENTER_SETTING constants, and responses carries the reply list; both
 * stay null until set.
 */
package com.huawei.vassistant.commonservice.bean.action;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Response;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 连续聆听Payload
 */
public class ContinuousListening extends Payload {
    /**
     * 开启连续聆听
     */
    public static final String ENABLE = "enable";

    /**
     * 关闭连续聆听
     */
    public static final String DISABLE = "disable";

    /**
     * 进入连续聆听设置页面
     */
    public static final String ENTER_SETTING = "enterSetting";

    /**
     * Any string or null can be stored here; nothing in this class checks it against the three
     * constants.
     */
    private String action;

    private List<Response> responses;

    public String getAction() {
        return action;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}
