/*
 * Shows discovery cards in one list with several row layouts. The constructor registers six card
 * providers, each built with the same column type, and each row's type comes from its own card.
 */
package com.huawei.hiscenario.discovery.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.FlatCardProvider;
import com.huawei.hiscenario.CoolPlayCardProvider;
import com.huawei.hiscenario.ExposureCardProvider;
import com.huawei.hiscenario.HorizontalCardProvider;
import com.huawei.hiscenario.BannerCardProvider;
import com.huawei.hiscenario.BaseCardProvider2;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;

import java.util.List;

public class DiscoveryCardAdapter<C extends IDiscoveryCard> extends BaseProviderMultiAdapter<C> {
    public DiscoveryCardAdapter(List<C> data, AutoScreenColumn columnType) {
        super(data);
        addItemProvider(new BannerCardProvider<>(columnType));
        addItemProvider(new HorizontalCardProvider<>(columnType));
        addItemProvider(new ExposureCardProvider<>(columnType));
        addItemProvider(new CoolPlayCardProvider<>(columnType));
        addItemProvider(new FlatCardProvider<>(columnType));
        addItemProvider(new BaseCardProvider2<>(columnType));
    }

    @Override
    public final int getItemType(@NonNull List<? extends C> data, int position) {
        // The card's view id is the row type, so it must equal the item type of one of the six
        // providers added above for the row to be drawn.
        return data.get(position).getViewId();
    }
}
