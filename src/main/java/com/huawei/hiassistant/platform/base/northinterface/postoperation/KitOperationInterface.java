package com.huawei.hiassistant.platform.base.northinterface.postoperation;

import android.content.Intent;

/**
 * 北向接口：向云侧提交消息与用户数据
 */
public interface KitOperationInterface {
    void postMessage(Intent intent, VoicekitCallback callback);

    void updateUserData(Intent intent, String userData, VoicekitCallback callback);
}
