/*
 * Long-press pop-up menu item that adds a mutable favorite flag to the icon and title kept by the
 * base item. The flag can be read or written through the public field or through its getter and
 * setter.
 */
package com.huawei.vassistant.fusion.views.round.data;

import com.huawei.vassistant.fusion.basic.longpressweight.LongPressController;

import org.jetbrains.annotations.NotNull;

public class RoundFavoriteMenuItem extends LongPressController.PopMenuItem {
    public boolean favorite;

    public RoundFavoriteMenuItem(int icon, @NotNull String title) {
        super(icon, title);
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
