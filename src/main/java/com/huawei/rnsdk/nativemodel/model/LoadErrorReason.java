package com.huawei.rnsdk.nativemodel.model;

/**
 * 加载错误原因
 */
public enum LoadErrorReason {
    /**
     * 定义正常
     */
    OK(0),

    /**
     * 捆没有加载
     */
    BUNDLE_NOT_LOADED(1),

    /**
     * 视图渲染失败
     */
    JS_VIEW_RENDER_FAILED(2),

    /**
     * 未知错误类型
     */
    UNKNOWN(3),

    /**
     * RNSDK未初始化
     */
    RNSDK_NOT_INITED(4),

    /**
     * 数据错误
     */
    DATA_ERROR(5),;

    /**
     * 错误值
     */
    private int value;

    /**
     * LoadErrorReason 类 构造者
     *
     * @param value 错误值
     */
    LoadErrorReason(int value) {
        // Codes run 0 to 5 and are explicit, so getValue keeps each code even if constants are
        // reordered, unlike ordinal().
        this.value = value;
    }

    /**
     * 获取错误值
     *
     * @return  int 错误值
     */
    public int getValue() {
        return value;
    }
}
