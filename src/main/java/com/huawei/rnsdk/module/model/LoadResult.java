/*
 * Integer codes for a bundle load result: zero means success, and the two failures are negative.
 */
package com.huawei.rnsdk.module.model;

public class LoadResult {
    /**
     * 加载成功
     */
    public static final int SUCCESS = 0;

    /**
     * 业务bundle文件不存在
     */
    public static final int BUNDLE_NOT_EXIST = -1;

    /**
     * 启动业务bundle失败
     */
    public static final int RUN_BUNDLE_FAILED = -2;
}
