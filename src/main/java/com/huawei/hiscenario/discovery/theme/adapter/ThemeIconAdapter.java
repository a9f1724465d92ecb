/*
 * Shows discovery cards as rank items whose layout depends on the font scale, and routes their
 * taps, spoken description and exposure tracking. The constructor picks the large or normal layout
 * once. convert repeats the same AppUtils.isFontScaleL check to choose the matching binding class,
 * so the two checks must agree. Each bind wires both the whole row and its inner button to
 * ItemClickRouter.route. It also attaches a new ItemAccessibilityDelegate for the current card and
 * registers the press container with ExposureTracker.
 */
package com.huawei.hiscenario.discovery.theme.adapter;

import android.os.Handler;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.ItemClickRouter;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBigBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryRankItemBinding;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ThemeIconAdapter extends BaseQuickAdapter<DiscoveryCardInfo, BaseViewHolder> {

    /**
     * Handler passed through to ItemClickRouter.route for every click from this adapter.
     */
    public final Handler clickHandler;

    public ThemeIconAdapter(Handler clickHandler, ArrayList<DiscoveryCardInfo> datas) {
        // The layout is fixed here for the adapter's lifetime, while convert re-reads the font
        // scale on every bind.
        super(AppUtils.isFontScaleL() ? R.layout.hiscenario_discovery_rank_item_big : R.layout.hiscenario_discovery_rank_item, datas);
        this.clickHandler = clickHandler;
    }

    @Override
    public final void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        DataBindingUtil.bind(viewHolder.itemView);
    }

    @Override
    public final void convert(@NotNull BaseViewHolder viewHolder, DiscoveryCardInfo discoveryCardInfo) {
        // Must follow the same branch as the constructor so the binding class matches the inflated
        // layout.
        if (AppUtils.isFontScaleL()) {
            HiscenarioDiscoveryRankItemBigBinding viewDataBinding = DataBindingUtil.getBinding(viewHolder.itemView);
            if (viewDataBinding != null) {
                viewDataBinding.setData(discoveryCardInfo);
                viewDataBinding.executePendingBindings();
            }
        } else {
            HiscenarioDiscoveryRankItemBinding viewDataBinding = DataBindingUtil.getBinding(viewHolder.itemView);
            if (viewDataBinding != null) {
                viewDataBinding.setData(discoveryCardInfo);
                viewDataBinding.executePendingBindings();
            }
        }
        // Taken at bind time, so both click listeners below report the position from this bind.
        final int position = viewHolder.getAdapterPosition();

        // A fresh delegate on each bind keeps the spoken text in step with the card now shown in a
        // recycled view.
        viewHolder.getView(R.id.container_of_press).setAccessibilityDelegate(new ItemAccessibilityDelegate(discoveryCardInfo));
        // The row and its btn child route to the same target with identical arguments, so tapping
        // either behaves the same way.
        viewHolder.itemView.setOnClickListener(v -> ItemClickRouter.route(position, clickHandler, this, discoveryCardInfo));
        viewHolder.itemView.findViewById(R.id.btn).setOnClickListener(v -> ItemClickRouter.route(position, clickHandler, this, discoveryCardInfo));

        View exRelativeLayout = viewHolder.getView(R.id.container_of_press);

        // The exposure bean is built from this card plus two fixed event and page keys, and is
        // tied to the same container that carries the accessibility delegate.
        ExposureTracker.getInstace().initExposureView(exRelativeLayout, ExposureHelper.createExposureBean(discoveryCardInfo,
                "exposure_theme_card_view_scenario", "page_discover_see_article_scenario"));
    }

    /**
     * A card is read out as a button with its title and subtitle.
     */
    public static final class ItemAccessibilityDelegate extends View.AccessibilityDelegate {
        /**
         * The card whose title and subtitle are spoken for the host view.
         */
        public final DiscoveryCardInfo card;

        public ItemAccessibilityDelegate(DiscoveryCardInfo card) {
            this.card = card;
        }

        @Override
        public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(host, info);
            // Reporting the Button class name makes accessibility services present the container
            // as a button.
            info.setClassName(Button.class.getName());
            // Joined with a comma, for example a title of Morning and a subtitle of Wake up are
            // read as Morning,Wake up.
            info.setContentDescription(card.getTitle() + "," + card.getSubTitle());
        }
    }
}
