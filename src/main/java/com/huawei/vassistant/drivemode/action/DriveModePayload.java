package com.huawei.vassistant.drivemode.action;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 进入/退出行车模式指令：type为1进入，0退出
 */
public class DriveModePayload extends Payload {
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
