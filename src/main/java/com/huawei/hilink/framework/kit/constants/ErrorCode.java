package com.huawei.hilink.framework.kit.constants;

/**
 * 主要用于关注的错误码
 *
 */
public class ErrorCode {

    /**
     * 代理相关的通用错误码
     */
    public static class Proxy {
    }


}
