package com.huawei.hwcontentmatch.constant;

/**
 * 匹配结果的类型定义
 *
 */
public class MatchTypeConstant {
    /**
     * 匹配成功(单个唯一结果)
     */
    public static final int TYPE_SUCCESS = 0;

    /**
     * 无结果
     */
    public static final int TYPE_NO_CONTENT = 101;

    /**
     * 框架层识别失败，或者所有路由匹配失败
     */
    public static final int TYPE_FAIL = 201;


    /**
     * 存在多个结果
     */
    public static final int TYPE_MORE_SUCCESS = 202;

    /**
     * 播控操作识别出来，但是当前页面不支持
     */
    public static final int VIDEO_CONTROL_UNSUPPORTED = 301;

    /**
     * 播控操作识别出来，但是当前状态不支持
     */
    public static final int VIDEO_CONTROL_STATE_ERROR = 302;


    /**
     * 阻止外部实例化类
     */
    private MatchTypeConstant() {
    }
}
