package com.huawei.hilink.framework.kit.entity.localcontrol;

/**
 * 管理所有局域网控制使用的常量，细分为控制，鉴权，扫描。方便统一定位和修改。
 *
 */
public class LocalControlConstants {

    /**
     * 控制流程使用
     */
    public static final class Control {
    }

    /**
     * 鉴权流程使用
     */
    public static final class Auth {

    }

    /**
     * 扫描流程使用
     */
    public static final class Scan {

    }

    /**
     * Param参数字段
     */
    public static final class Param {
    }
}
