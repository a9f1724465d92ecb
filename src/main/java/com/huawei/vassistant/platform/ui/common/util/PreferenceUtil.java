package com.huawei.vassistant.platform.ui.common.util;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

/**
 * 设置项的隐藏与移除
 */
public class PreferenceUtil {
    private PreferenceUtil() {
    }

    /**
     * 隐藏设置项，保留在列表中
     *
     * @param preference 设置项，可为空
     */
    public static void hidePreference(Preference preference) {
        if (preference != null) {
            preference.setVisible(false);
        }
    }

    /**
     * 从父分组中移除设置项
     *
     * @param preference 设置项，可为空
     */
    public static void removePreference(Preference preference) {
        if (preference == null) {
            return;
        }
        PreferenceGroup parent = preference.getParent();
        if (parent != null) {
            parent.removePreference(preference);
        }
    }
}
