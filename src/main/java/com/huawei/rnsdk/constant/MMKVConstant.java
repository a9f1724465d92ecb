/*
 * Keys and store names for MMKV key-value storage. It holds the basic bundle id, a prefix for
 * remote bundle configuration keys, and the names of five separate stores: grs, aes, cloud,
 * network and download.
 */
package com.huawei.rnsdk.constant;

/**
 * MMKV存储的key常量类
 */
public class MMKVConstant {

    /**
     * 基础bundle id
     */
    public static final String BASIC_BUNDLE_ID = "basic.android";

    public static final String GIRAFFE =
        "1784016bf0ec1601711e6be851cdfcf47029924eddc377c5eef16fa5aa747ec5e9f2985b3cd803896ec033eaacdf604a81f97ac81f7460b5e5bf04a4a6a5cac637bb5391bffd0908f3883c57b665e7dc4cbe7497bb0f7f8b6e12e210b9e0f05ad68b0a1134c53de87771253313afe4c761467d2cdca9205300417ffee2d232ab";

    /**
     * 远端bundle配置 key
     */
    public static final String KEY_PREFIX = "BundleConfig_";

    /**
     * grs存储名字
     */
    public static final String GRS_NAME = "grs";

    /**
     * aes仓库
     */
    public static final String AES_NAME = "aes";

    /**
     * cloud仓库
     */
    public static final String CLOUD_NAME = "cloud";

    /**
     * network仓库
     */
    public static final String NETWORK_NAME = "network";

    /**
     * download仓库
     */
    public static final String DOWNLOAD_NAME = "download";

    /**
     * The private empty constructor keeps this class a holder of constants that cannot be
     * instantiated.
     */
    private MMKVConstant() {

    }

}
