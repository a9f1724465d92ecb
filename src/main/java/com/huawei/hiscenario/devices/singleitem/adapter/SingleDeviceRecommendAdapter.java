/*
 * Provides a list adapter for discovery cards that picks each row's view type from the card's view
 * id and registers a single card provider. The provider sizes each card's width from the screen's
 * column layout. Width depends on whether the screen is normal, a MateX screen, or neither.
 */
package com.huawei.hiscenario.devices.singleitem.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

import java.util.ArrayList;
import java.util.List;

public class SingleDeviceRecommendAdapter<C extends IDiscoveryCard> extends BaseProviderMultiAdapter<C> {

    public SingleDeviceRecommendAdapter(ArrayList list, int screenColumnNum, AutoScreenColumn autoScreenColumn) {
        super(list);
        addItemProvider(new SingleDeviceCardProvider<>(autoScreenColumn));
    }

    @Override
    public final int getItemType(@NonNull List<? extends C> data, int position) {
        // The view type is the card's own view id, so each card maps to whichever registered
        // provider claims that id.
        return data.get(position).getViewId();
    }

    public static final class SingleDeviceCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
        public SingleDeviceCardProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getCardWidth() {
            // The column count comes from the screen helper. It is only used in the normal-screen
            // branch.
            int screenColumnNum = mAutoScreenColumn.getColumnNum(3);
            if (mAutoScreenColumn.isScreenNormal()) {
                if (screenColumnNum == 1) {
                    // With one column, the card spans the width minus both side margins and one
                    // gutter.
                    return mAutoScreenColumn.getWidthInPx() - mAutoScreenColumn.getBasicLRMargin() * 2 - mAutoScreenColumn.getCardGutter();
                }
                // Otherwise the space left after margins and one gutter per column is split
                // evenly. For example, width 1080, margin 24, gutter 12 and 3 columns gives (1080
                // - 48 - 36) / 3 = 332.
                return (mAutoScreenColumn.getWidthInPx() - mAutoScreenColumn.getBasicLRMargin() * 2 - mAutoScreenColumn.getCardGutter() * screenColumnNum) / screenColumnNum;
            } else if (mAutoScreenColumn.isScreenMateX()) {
                // MateX screens always use four columns, measured from the full width with the
                // basic gutter.
                return (mAutoScreenColumn.getFullWidth() - mAutoScreenColumn.getBasicLRMargin() * 2 - mAutoScreenColumn.getBasicGutter() * 4) / 4;
            }
            // Any other screen uses a fixed width of two basic intervals plus one basic gutter.
            return mAutoScreenColumn.getBasicInterval() * 2 + mAutoScreenColumn.getBasicGutter();
        }
    }
}
