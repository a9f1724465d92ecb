/*
 * Shows discovery cards in a multi-type list, using each card's view id as its item type and a
 * single provider registered for the given cell view type. The provider's card width depends on
 * the screen mode reported by AutoScreenColumn: normal screens split the usable width across the
 * column count, MateX screens across four columns, and any other mode uses a fixed
 * interval-and-gutter width.
 */
package com.huawei.wisescenario.fragment.singleitem.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

import java.util.List;

public class SingleDeviceRecommendAdapter<C extends IDiscoveryCard> extends BaseProviderMultiAdapter<C> {
    public SingleDeviceRecommendAdapter(List<C> list, int cellViewType, AutoScreenColumn autoScreenColumn) {
        super(list);
        // Only cards whose getViewId equals cellViewType match this provider, because getItemType
        // returns that id.
        addItemProvider(new CardWidthProvider<>(cellViewType, autoScreenColumn));
    }

    @Override
    public int getItemType(@NonNull List<? extends C> list, int i) {
        return list.get(i).getViewId();
    }

    public static class CardWidthProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
        public CardWidthProvider(int viewId, AutoScreenColumn autoScreenColumn) {
            super(viewId, autoScreenColumn);
        }

        @Override
        public int getCardWidth() {
            int columnNum = autoScreenColumn.getColumnNum(3);
            if (autoScreenColumn.isScreenNormal()) {
                if (columnNum == 1) {
                    // 单列时仍需扣除一个卡片间距
                    return autoScreenColumn.getWidthInPx() - 2 * autoScreenColumn.getBasicLRMargin()
                            - autoScreenColumn.getCardGutter();
                }
                // Usable width is the screen width minus both side margins minus one gutter per
                // column, shared equally; e.g. width 1080, margin 24, gutter 12, 3 columns gives
                // (1080 - 48 - 36) / 3 = 332 px, with integer division dropping any remainder.
                return (autoScreenColumn.getWidthInPx() - 2 * autoScreenColumn.getBasicLRMargin()
                        - columnNum * autoScreenColumn.getCardGutter()) / columnNum;
            } else if (autoScreenColumn.isScreenMateX()) {
                // Uses the full width rather than getWidthInPx and basic gutters instead of card
                // gutters, always for four columns.
                return (autoScreenColumn.getFullWidth() - 2 * autoScreenColumn.getBasicLRMargin()
                        - 4 * autoScreenColumn.getBasicGutter()) / 4;
            } else {
                // Width here does not depend on the screen width at all: two basic intervals plus
                // one gutter.
                return 2 * autoScreenColumn.getBasicInterval() + autoScreenColumn.getBasicGutter();
            }
        }
    }
}
