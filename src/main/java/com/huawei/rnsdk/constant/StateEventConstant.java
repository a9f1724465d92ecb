package com.huawei.rnsdk.constant;

/**
 * 状态常量类
 */
public class StateEventConstant {
    /**
     * 可竖向滚动属性值
     */
    public static final int VERTICAL_SCROLLABLE_STATE = 0;
}
