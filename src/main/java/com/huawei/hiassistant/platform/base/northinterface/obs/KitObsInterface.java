package com.huawei.hiassistant.platform.base.northinterface.obs;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * 北向接口：文件上传到对象存储
 */
public interface KitObsInterface {
    void uploadData2Obs(String agentId, Map<String, String> header, String fileName, VoicekitCallback callback);
}
