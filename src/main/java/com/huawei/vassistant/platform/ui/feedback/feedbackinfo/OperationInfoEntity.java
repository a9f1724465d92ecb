package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

/**
 * 描述：入口信息实体类
 *
 */
public class OperationInfoEntity<T> {
    /**
     * Holds a payload of any type and stays null until setOperationInfo is called.
     */
    private T operationInfo;

    /**
     * 获取具体操作信息
     *
     * @return 操作信息
     */
    public T getOperationInfo() {
        return operationInfo;
    }

    /**
     * 设置操作信息
     *
     * @param objects 操作信息
     */
    public void setOperationInfo(T objects) {
        operationInfo = objects;
    }
}
