/*
 * Source-retained IntDef that limits annotated ints to three list modes: normal display, edit, and
 * one row's slide menu open.
 */
package com.huawei.vassistant.simultaneous.ui.history;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * recyclerView 模式 0是非编辑模式，1是编辑模式, 2是菜单开启模式
 *
 */
@IntDef({RecyclerViewMode.LIVE_MODE_SHOW, RecyclerViewMode.LIVE_MODE_EDIT, RecyclerViewMode.LIVE_MODE_MENU_OPEN})
@Retention(RetentionPolicy.SOURCE)
public @interface RecyclerViewMode {
    int LIVE_MODE_SHOW = 0;
    int LIVE_MODE_EDIT = 1;
    int LIVE_MODE_MENU_OPEN = 2;
}
