package com.huawei.hiscenario.common;

public final class BuildConfig {
    /* 是否DEBUG模式 */
    public static final boolean DEBUG = false;

    /* application的包名 */
    public static final String LIBRARY_PACKAGE_NAME = "com.huawei.hiscenario.common";

    /* build构建时间 */
    public static final String BUILDTIME = "202505201920";

    /* 构建版本类型,debug为调试版本,release版本为发布版本*/
    public static final String BUILD_TYPE = "release";
}
