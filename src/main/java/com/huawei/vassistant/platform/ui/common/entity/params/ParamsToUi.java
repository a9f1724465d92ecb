/*
 * Integer command codes carried as the type of ParamsToUiMsg; value 5 is not defined, and the
 * private constructor blocks instantiation.
 */
package com.huawei.vassistant.platform.ui.common.entity.params;

/**
 * ParamsToUi
 *
 */
public class ParamsToUi {

    /**
     * 中止
     */
    public static final int COMMAND_TYPE_ABORT = 1;
    /**
     * TTS 播报完成
     */
    public static final int COMMAND_TYPE_TTS_COMPLETED = 2;
    /**
     * 新建会话
     */
    public static final int COMMAND_TYPE_NEWSESSION = 3;
    /**
     * 禁用当前条目
     */
    public static final int COMMAND_TYPE_DISABLE_CURRENT_ENTRY = 4;
    /**
     * 清除识别结果
     */
    public static final int COMMAND_TYPE_CLEAR_ASR = 6;

    /**
     * Constants holder only; no instances.
     */
    private ParamsToUi() {
    }
}
