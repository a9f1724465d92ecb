package com.huawei.filesdk;

/**
 * 返回码定义
 */
public class FileSdkResultCode {
    /**
     * 执行任务成功
     */
    public static final int AIRESULT_SUCCESS = 0;

    /**
     * 任务输入非法
     */
    public static final int AIRESULT_INPUT_ILLEGAL = 1;

    /**
     * 服务绑定异常或断开连接
     */
    public static final int AIRESULT_SERVICE_BIND_EXCEPTION_DISCONNECT = 2;

    /**
     * 返回结果为空
     */
    public static final int AIRESULT_NULL = 3;

    /**
     * 版本不支持
     */
    public static final int AIRESULT_VERSION_ILLEGAL = 4;
}
