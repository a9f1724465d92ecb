/*
 * Immutable description of one profile row: icon, title, the key passed to `onClickItem`, and a
 * summary that the three-argument constructor sets to "", which `ProfileAdapter` hides.
 */
package com.huawei.vassistant.xiaoyiapp.ui.profile;

import androidx.annotation.DrawableRes;

/**
 * profile bean
 */
public class ProfileBean {
    @DrawableRes
    public final int iconRes;
    public final CharSequence title;
    public final String key;
    public final String summary;

    /**
     * 初始化配置文件
     */
    public ProfileBean(int iconRes, CharSequence title, String key) {
        this.iconRes = iconRes;
        this.title = title;
        this.key = key;
        this.summary = "";
    }

    /**
     * 初始化配置文件
     */
    public ProfileBean(int iconRes, CharSequence title, String key, String summary) {
        this.iconRes = iconRes;
        this.title = title;
        this.key = key;
        this.summary = summary;
    }
}
