package com.huawei.vassistant.wakeup.fence;

/**
 * 地理围栏的常量
 */
public class FenceConstant {
    /**
     * 地理围栏类型
     */
    static final String FENCE_TYPE = "place_fence";

    /**
     * 事件类型：动作
     */
    static final String ACTION = "action";

    /**
     * 事件类型：地点
     */
    static final String PLACE = "place";

    /**
     * 地点：家
     */
    static final String HOME = "home";

    /**
     * 地点：公司
     */
    static final String COMPANY = "company";

    /**
     * 用户进入地点
     */
    static final String ENTER = "enter";

    /**
     * 用户离开地点
     */
    static final String EXIT = "exit";

    /**
     * 用户定位出在家
     */
    static final int LOCATED_INTO_HOME = 1;

    /**
     * 用户定位出在公司
     */
    static final int LOCATED_INTO_COMPANY = 2;

    /**
     * 用户既不在家也不在公司
     */
    static final int LOCATED_OUTSIDE = 0;
}
