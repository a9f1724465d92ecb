package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 消息/请求id与设备隐私id
 */
public class UuidUtils {
    private static volatile String privacyUuid = "";

    private UuidUtils() {
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 接入方传入的设备id，没有时生成一个随机id
     *
     * @return 隐私id
     */
    public static String getPrivacyUuid() {
        if (TextUtils.isEmpty(privacyUuid)) {
            privacyUuid = getUuid();
        }
        return privacyUuid;
    }

    public static void setPrivacyUuid(String uuid) {
        privacyUuid = uuid == null ? "" : uuid;
    }
}
