/*
 * Empty nested classes name the reader report categories (entry, exit, player control and
 * paragraph playback); none of them holds any members.
 */
package com.huawei.vassistant.reader.report;

public class ReaderReportConstants {

    /**
     * 入口枚举
     */
    public static class Enter {
    }

    /**
     * 退出枚举
     */
    public static class Exit {
    }

    /**
     * 播放器控制
     */
    public static class PlayerControl {
    }

    /**
     * 播放段落
     */
    public static class Play {
    }
}
