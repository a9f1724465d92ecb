package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 图库执行结果
 */
public class GalleryResult extends Payload {
    private int resultCode;
    private String commandInteractionSpeak;

    public int getResultCode() {
        return resultCode;
    }

    public String getCommandInteractionSpeak() {
        return commandInteractionSpeak;
    }
}
