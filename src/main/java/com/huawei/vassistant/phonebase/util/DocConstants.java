package com.huawei.vassistant.phonebase.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件处理相关常量
 */
public class DocConstants {
    /**
     * handle 返回码
     */
    public static class Code {
        /**
         * 云侧拒绝的文件错误码(已加100000偏移)
         */
        public static final Set<Integer> FAILED_CODES = ConcurrentHashMap.newKeySet();

        /**
         * 不再提供重试的状态码: 云侧拒绝过的错误码
         */
        public static final Set<Integer> NO_RETRY_CODES = FAILED_CODES;
    }

    /**
     * 支持的文件类型
     */
    public static class MimeType {
        /**
         * 可选取的全部文件类型: PDF、TXT、WORD、EXCEL、PPT
         */
        public static final String[] ALL_SUPPORTED_MIME_TYPES = {
            "application/pdf",
            "text/plain",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        };

        public static final Set<String> DOC_TYPES = new HashSet<>(Arrays.asList(ALL_SUPPORTED_MIME_TYPES));

        public static final Set<String> MIME_TYPE_WHITE_LIST = DOC_TYPES;
    }
}
