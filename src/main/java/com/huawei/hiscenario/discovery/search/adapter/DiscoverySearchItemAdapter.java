/*
 * Shows discovery search results as cards through a multi-type adapter that registers one card
 * provider and reports one fixed view type for every item. The provider sizes each card from the
 * screen-column settings given to the adapter's constructor. It also registers each card's view
 * for exposure reporting under the search-scenario page.
 */
package com.huawei.hiscenario.discovery.search.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.BaseCardProvider2;
import com.huawei.hiscenario.CardWidthCalculator;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;

import java.util.List;

public class DiscoverySearchItemAdapter extends BaseProviderMultiAdapter<DiscoveryCardInfo> {
    public DiscoverySearchItemAdapter(AutoScreenColumn autoScreenColumn) {
        addItemProvider(new CardProvider(autoScreenColumn));
    }

    @Override
    public final int getItemType(@NonNull List<? extends DiscoveryCardInfo> list, int i) {
        // Every position gets type 10; the list and the index are ignored, so the adapter never
        // mixes item layouts.
        return 10;
    }

    public static final class CardProvider extends BaseCardProvider2<DiscoveryCardInfo> {
        public CardProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final void initExposure(View view, IDiscoveryCard iDiscoveryCard) {
            // Each bound card view is tracked for exposure under the search-scenario page, with
            // the card data and the "halfBgColorView" key passed into the exposure bean.
            ExposureTracker.getInstace().initExposureView(view,
                    ExposureHelper.createExposureBean(iDiscoveryCard, "halfBgColorView", "page_discovery_search_scenario"));
        }

        @Override
        public final int getCardWidth() {
            // The width comes from the shared calculator, given the constant 10 and the current
            // column settings held by the base provider.
            return CardWidthCalculator.calculate(10, this.mAutoScreenColumn);
        }
    }
}
