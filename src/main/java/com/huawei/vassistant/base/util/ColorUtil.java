package com.huawei.vassistant.base.util;

/**
 * ColorUtil
 *
 */
public class ColorUtil {

    /**
     * 根据资源id获取颜色值
     *
     * @param id id
     * @return int
     */
    public static int getColor2(int id) {
        // Resolves with the app context's theme; needs initAppContext first.
        return AppConfig.getAppContext().getColor(id);
    }
}
