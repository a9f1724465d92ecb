package com.huawei.hiassistant.platform.base.util;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 本地构造的指令
 */
public class DirectiveUtil {
    private DirectiveUtil() {
    }

    /**
     * 构造播报指令（UserInteraction.Speak）
     *
     * @param text 播报文本
     * @return 指令
     */
    public static HeaderPayload buildSpeakDirective(String text) {
        Payload payload = new Payload();
        payload.getJsonObject().addProperty("text", text);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(new Header("Speak", "UserInteraction"));
        headerPayload.setPayload(payload);
        return headerPayload;
    }
}
