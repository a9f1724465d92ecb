/*
 * Classifies list entries by view type: types 21 through 25 count as banners, and special entries
 * are banners plus type 13. Both checks return false for a null entry.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

public class IaListConstants {
    public static boolean isBannerViewType(ViewEntry viewEntry) {
        if (viewEntry == null) {
            return false;
        }
        switch (viewEntry.getViewType()) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSpecialEntry(ViewEntry viewEntry) {
        // Example: type 13 is special but not a banner, while type 22 is both.
        return isBannerViewType(viewEntry) || (viewEntry != null && viewEntry.getViewType() == 13);
    }
}
