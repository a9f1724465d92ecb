/*
 * Constants for fetching and unpacking bundles. They cover the GRS service key that GrsManager
 * looks up, the search path, limits and a file-suffix allow-list for extracted zip content, a TLS
 * cipher suite list, and charset and type codes. The size limit works out to 20 * 1024 * 1024 =
 * 20,971,520 bytes, held as a long. Both lists are wrapped as unmodifiable, so code that shares
 * them gets an UnsupportedOperationException on any change.
 */
package com.huawei.rnsdk.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 下载常量类
 */
public class DownloadConstant {
    /**
     * 获取异步 grs offline
     */
    public static final int GET_ASYNC_GRS_OFFLINE = -5;

    /**
     * Android类型
     */
    public static final int ANDROID_TYPE = 1;

    /**
     * GRS的serviceKey
     */
    public static final String GRS_USER_CENTER_URL = "rnResourceUrl";

    /**
     * 编码
     */
    public static final String CHARSET_NAME = "utf-8";

    /**
     * zip包解压最大文件数量
     */
    public static final int RENDER_RESOURCE_ZIP_RESOURCE_NUM = 500;

    /**
     * zip包压缩比
     */
    public static final int RENDER_RESOURCE_ZIP_COMPRESSION_RATIO = 10;

    /**
     *zip包文件总大小限制
     */
    public static final long RENDER_RESOURCE_FILE_SIZE_MAX = 20 * 1024 * 1024;

    /**
     * zip包内文件后缀白名单
     */
    public static final List<String> RESOURCE_FILE_SUFFIX =
        Collections.unmodifiableList(Arrays.asList(".png", ".jpg", ".jpeg", ".gif", ".webp", ".svg", ".bmp", ".ttf",
            ".otf", ".woff", ".woff2", ".pdf", ".mp3", ".mp4", ".wav", ".mov", ".json", ".cjs", ".js", ".ts", ".jsx",
            ".tsx", ".html", ".css", ".yml", ".yaml", ".txt", ".xml", ".bundle"));

    /**
     * 密码套件列表
     */
    public static final List<String> CIPHER_SUITE_LIST =
        Collections.unmodifiableList(Arrays.asList("TLS_DHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384", "TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
            "TLS_DHE_DSS_WITH_AES_256_GCM_SHA384", "TLS_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_PSK_WITH_AES_128_GCM_SHA256", "TLS_DHE_PSK_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_DHE_RSA_WITH_AES_256_CCM", "TLS_PSK_WITH_AES_256_CCM", "TLS_DHE_PSK_WITH_AES_128_CCM",
            "TLS_DHE_PSK_WITH_AES_256_CCM", "TLS_ECDHE_ECDSA_WITH_AES_128_CCM",
            "TLS_ECDHE_ECDSA_WITH_AES_256_CCM"));

    /**
     * 搜索base url
     */
    public static final String SEARCH_BASE_URL = "usercenter/api/search/v1/bundle/rnResource/query";

    /**
     * Private and empty, so the class only holds constants and cannot be instantiated.
     */
    private DownloadConstant() {
    }
}
