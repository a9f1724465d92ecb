package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;

/**
 * 创建badgeview工厂类
 *
 */
public class BadgeFactory {
    /**
     * createBadgeView
     *
     * @param context                    上下文
     * @return BadgeView
     */
    public static BadgeView createBadgeView(Context context) {
        // Each call returns a new BadgeView; nothing is cached or shared.
        return new BadgeView(context);
    }
}
