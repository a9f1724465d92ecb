package com.huawei.vassistant.platform.ui.setting;

import android.content.Intent;

/**
 * 支持三方应用打开二级页面意图的接口
 *
 */
public interface SettingSearchInterface {
    /**
     * 获取意图标识
     *
     * @return String
     */
    String getSearchProviderAction();

    /**
     * 意图拦截的时候是否需要做隐私协议检测
     *
     * @return boolean
     */
    boolean isNeedPrivacyAgreedWhenCreated();

    /**
     * 获取意图对应的父级activity意图
     *
     * @return Intent
     */
    Intent getParentActivityIntent();
}
