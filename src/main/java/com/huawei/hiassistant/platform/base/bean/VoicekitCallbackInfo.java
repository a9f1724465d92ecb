package com.huawei.hiassistant.platform.base.bean;

import android.os.Bundle;

/**
 * 北向接口回调结果：结果码与结果内容
 */
public class VoicekitCallbackInfo {
    private int resultCode;
    private Bundle content;

    public int getResultCode() {
        return resultCode;
    }

    public Bundle getContent() {
        return content;
    }

    public VoicekitCallbackInfo(int resultCode, Bundle content) {
        this.resultCode = resultCode;
        this.content = content;
    }
}
