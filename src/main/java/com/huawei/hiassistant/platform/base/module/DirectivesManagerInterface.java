package com.huawei.hiassistant.platform.base.module;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

import java.util.List;

/**
 * 接入方对云侧下发指令的预处理
 */
public interface DirectivesManagerInterface {
    /**
     * 执行前检查并整理指令
     *
     * @param data 对话消息
     * @param directives 指令列表
     * @return 整理后的指令列表
     */
    List<HeaderPayload> preCheckDirectives(VoiceKitMessage data, List<HeaderPayload> directives);
}
