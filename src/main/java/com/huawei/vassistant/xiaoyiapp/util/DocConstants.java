package com.huawei.vassistant.xiaoyiapp.util;

/**
 * 文件处理相关常量
 */
public class DocConstants {
    /**
     * 对齐返回码
     */
    public static class DmCode {
    }

    /**
     * handle 返回码
     */
    public static class Code {
    }

    /**
     * 摘要卡片刷新错误码
     */
    public static class UploadAttr {
    }

    /**
     * 文档常量
     */
    public static class FileAttr {
    }
}
