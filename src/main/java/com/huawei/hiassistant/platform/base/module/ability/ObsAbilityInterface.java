package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

import java.util.Map;

/**
 * Function：上传日志到OBS
 *
 */
public interface ObsAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * function 上传文件到OBS桶
     *
     * @param method      方法
     * @param obsUrl      上传地址
     * @param header      自定义header
     * @param filePath    文件路径
     * @param voiceKitCb  上传状态回调
     */
    void uploadData2Obs(String method, String obsUrl, Map<String, String> header, String filePath, VoicekitCallback voiceKitCb);
}
