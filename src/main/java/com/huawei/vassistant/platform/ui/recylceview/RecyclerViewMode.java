/*
 * Source-retained int constants, checked by IntDef, for the three adapter modes: show, edit, and
 * edit with a card's menu open.
 */
package com.huawei.vassistant.platform.ui.recylceview;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 适配器工作模式
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({RecyclerViewMode.LIVE_MODE_SHOW, RecyclerViewMode.LIVE_MODE_EDIT, RecyclerViewMode.LIVE_MODE_MENU_OPEN})
public @interface RecyclerViewMode {
    /**
     * 实况推荐的展示模式、进入编辑状态模式、在编辑状态下展开卡片下面的功能菜单模式
     */
    int LIVE_MODE_SHOW = 0;
    int LIVE_MODE_EDIT = 1;
    int LIVE_MODE_MENU_OPEN = 2;
}
