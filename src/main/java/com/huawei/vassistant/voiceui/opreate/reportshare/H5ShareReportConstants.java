package com.huawei.vassistant.voiceui.opreate.reportshare;

/**
 * 精彩分享上报常量
 *
 */
public class H5ShareReportConstants {
    // 页面id
    public static class H5Page {
    }

    // 渠道或按钮常量
    public static class Channel {
    }
}
