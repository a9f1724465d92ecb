/*
 * Callback that receives clicked menu item ids and menu switch notifications.
 */
package com.huawei.vassistant.platform.ui.interaction.api.template;

import androidx.annotation.IdRes;

public interface PopupMenuItemClickListener {
    void onItemClick(@IdRes int menuItemId);

    void onMenuSwitch(boolean isRemoved);
}
