package com.huawei.vassistant.phonebase.util;

/**
 * 设置Key存储类型
 *
 */
public class VoiceSettingsKeyDefine {

    /**
     * 坐标体系
     */
    public static final class Coordinate {
    }

    /**
     * 录入
     */
    public static final class Enroll {
    }

    /**
     * 通用设置项
     */
    public static final class Common {
    }

    /**
     * 系统服务
     */
    public static final class System {
    }

    /**
     * 连续对话
     */
    public static final class ContinueDialog {
    }

    /**
     * 隐私
     */
    public static final class FusionPrivacy {
    }
}
