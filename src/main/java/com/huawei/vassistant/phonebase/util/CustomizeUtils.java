package com.huawei.vassistant.phonebase.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * 定制界面工具类: 退回桌面, 让定制操作在桌面上进行
 */
public class CustomizeUtils {
    private CustomizeUtils() {
    }

    /**
     * 回到桌面
     *
     * @param context 上下文
     */
    public static void applyCustomize(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // No home screen to go back to: the current screen stays.
        }
    }

    /**
     * 技能学习前的准备: 回到桌面
     *
     * @param context 上下文
     */
    public static void prepare(Context context) {
        applyCustomize(context);
    }
}
