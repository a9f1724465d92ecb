package com.huawei.vassistant.phoneaction.payload.visible;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 模拟按键事件指令参数
 */
public class SimulatingKeyEvent extends Payload {
    private String name;

    public String getName() {
        return name;
    }
}
