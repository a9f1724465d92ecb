package com.huawei.vassistant.caption.reortcaption;

/**
 * AI字幕埋点常量
 */
public class AiSubtitleReportConstants {
    /**
     * 功能入口
     *
     */
    public static class Entry {
    }

    /**
     * 退出方式
     *
     */
    public static class Exit {
    }

    /**
     * 设置内容
     *
     */
    public static class Setting {
    }

    /**
     * 保存结果
     *
     */
    public static class Save {
    }

    /**
     * 键盘事件
     *
     */
    public static class Keyboard {
    }

    /**
     * 错误码
     *
     */
    public static class ErrorCode {
    }

    /**
     * 用例数据
     *
     */
    public static class UseCase {
    }

    /**
     * 消息框点击取消上报类型
     *
     */
    public static class QuickReplying {
    }
}
