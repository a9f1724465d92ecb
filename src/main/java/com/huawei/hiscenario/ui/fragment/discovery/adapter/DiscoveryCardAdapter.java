/*
 * Feeds discovery cards to a multi-type list in which each item chooses one of four registered
 * card providers through its view id. HalfPicCardProvider binds one card at a time: it registers
 * exposure tracking on the card container, adjusts the card size, and then pushes the card into
 * the data-binding layout when a binding exists.
 */
package com.huawei.hiscenario.ui.fragment.discovery.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.BiExposureHelper;
import com.huawei.hiscenario.CompactCardProvider;
import com.huawei.hiscenario.LargeCardProvider;
import com.huawei.hiscenario.RatioCardProvider;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardHalfPicBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.view.ExCardView;

import java.util.List;

public class DiscoveryCardAdapter<C extends IDiscoveryCard> extends BaseProviderMultiAdapter<C> {
    /**
     * All four providers share the same tab count and column width helper, so card sizing follows
     * the same column layout.
     */
    public DiscoveryCardAdapter(List<C> data, int totalTabNumber, AutoScreenColumn columnWidthHelper) {
        super(data);
        addItemProvider(new LargeCardProvider<>(totalTabNumber, columnWidthHelper));
        addItemProvider(new HalfPicCardProvider<>(totalTabNumber, columnWidthHelper));
        addItemProvider(new RatioCardProvider<>(totalTabNumber, columnWidthHelper));
        addItemProvider(new CompactCardProvider<>(totalTabNumber, columnWidthHelper));
    }

    @Override
    public int getItemType(@NonNull List<? extends C> data, int position) {
        // The card's view id is used as the item type, so it has to equal the item type reported
        // by one of the four providers.
        return data.get(position).getViewId();
    }

    public static class HalfPicCardProvider<C extends IDiscoveryCard> extends BaseCardProvider<C> {
        public HalfPicCardProvider(int totalTabNumber, AutoScreenColumn columnWidthHelper) {
            super(totalTabNumber, columnWidthHelper);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, C card) {
            // The binding is null when the item view was not inflated through data binding;
            // exposure tracking and sizing still run in that case.
            HiscenarioDiscoveryCardHalfPicBinding binding = DataBindingUtil.getBinding(baseViewHolder.itemView);
            ExCardView exCardView = baseViewHolder.getView(R.id.container);
            // Exposure is registered each time the item is bound, with the card id taken from the
            // template id and the card title.
            BiExposureHelper.INSTANCE.bindVisibleExposure(exCardView,
                    BiExposureBean.builder()
                            .pageView("exposure_discovery_card_view_scenario")
                            .pageId("page_discover_scenario")
                            .cardId(String.valueOf(card.getTemplateId()))
                            .title(card.getTitle())
                            .build());
            adjustCardSize(exCardView, 4, 3);
            if (binding != null) {
                binding.setCard(card);
                // Bindings run at once so the recycled view shows this card immediately rather
                // than on the next frame.
                binding.executePendingBindings();
            }
        }
    }
}
