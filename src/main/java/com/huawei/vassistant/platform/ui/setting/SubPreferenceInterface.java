package com.huawei.vassistant.platform.ui.setting;

import androidx.preference.Preference;

/**
 * 设置页的子设置模块，跟随设置页生命周期
 */
public interface SubPreferenceInterface {
    void onInit();

    void onResume();

    void doDismissDialog();

    void onDestroy();

    /**
     * 设置项值变化
     *
     * @param preference 设置项
     * @param newValue 新值
     */
    void onPreferenceChange(Preference preference, Object newValue);
}
