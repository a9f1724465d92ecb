package com.huawei.vassistant.platform.ui.util;

import android.view.Menu;

/**
 * 文本菜单栏工具类
 */
public class TextMenuUtil {

    /**
     * 清除原有的菜单
     *
     * @param menu 菜单
     */
    public static void clearMenu(Menu menu) {
        if (menu == null) {
            return;
        }
        // Each removeItem call drops one item, so the loop repeats until no item with ID 0
        // remains.
        while (menu.findItem(0) != null) {
            menu.removeItem(0);
        }
        // remove the text assist menu item
        menu.removeItem(android.R.id.textAssist);
        // remove the share menu item
        menu.removeItem(android.R.id.shareText);
    }
}
