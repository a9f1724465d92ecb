package com.huawei.hiassistant.platform.base.bean.ui;

import android.content.Intent;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 发给界面的消息内容
 */
public class UiPayload extends Payload {
    private String content;
    private Intent intent;
    private String target;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
