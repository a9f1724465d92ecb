/*
 * Reports whether this call comes under 400 ms after the previous call, using one static timestamp
 * shared by all callers.
 */
package com.huawei.vassistant.voiceui.setting.instruction.util;

/**
 * 快速点击时间工具类
 */
public class FastClick {
    public static long lastClickTime;

    /**
     * 判断是否是快速点击
     *
     * @return true：是；false：否。
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = (time - lastClickTime) < 400;
        // The timestamp is updated even when the click counts as fast.
        lastClickTime = time;
        return isFastClick;
    }
}
