package com.huawei.vassistant.platform.ui.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Optional;

/**
 * 设置卡片分组工具类
 */
public class CardUtils {
    private CardUtils() {
    }

    public static Optional<Preference> getFirstChild(PreferenceGroup group) {
        if (group == null || group.getPreferenceCount() == 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(group.getPreference(0));
    }

    public static Optional<Preference> getLastChild(PreferenceGroup group) {
        if (group == null || group.getPreferenceCount() == 0) {
            return Optional.empty();
        }
        return Optional.ofNullable(group.getPreference(group.getPreferenceCount() - 1));
    }
}
