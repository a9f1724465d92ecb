/*
 * Supplies a multi-type RecyclerView adapter for a skill tab's card list, where each item's own
 * view id picks which registered provider renders it. Two providers are registered: a
 * half-background card provider and a SkillTabCardProvider built from the fragment's context. The
 * half-background provider takes all its sizes from one shared AutoScreenColumn, which sets each
 * card's width from the usable screen width and column count, and sets its margins.
 */
package com.huawei.hiscenario.discovery.allskills.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.BaseCardProvider2;
import com.huawei.hiscenario.SkillTabCardProvider;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAllSkillsCardAdapter extends BaseProviderMultiAdapter<DiscoveryCardInfo> {
    /**
     * 构造方法
     *
     * @param list 待适配的数据
     * @param screenColumn 自适应大屏状体对象
     * @param fragment 卡片对应的fragment
     */
    public DiscoveryAllSkillsCardAdapter(ArrayList list,
    AutoScreenColumn screenColumn, Fragment fragment) {
        super(list);
        // BaseProviderMultiAdapter renders an item with the provider whose item type equals the
        // value getItemType returns for it.
        addItemProvider(new HalfBgCardProvider(screenColumn));
        // requireContext throws if the fragment is not attached, so this adapter can only be built
        // once the fragment has a context.
        addItemProvider(new SkillTabCardProvider(fragment.requireContext()));
    }

    @Override
    public final int getItemType(@NonNull List<? extends DiscoveryCardInfo> data, int position) {
        // The item type is the card's own view id, so every card in the list must carry a view id
        // that one of the two providers handles.
        return data.get(position).getViewId();
    }

    public static final class HalfBgCardProvider extends BaseCardProvider2<DiscoveryCardInfo> {
        public HalfBgCardProvider(AutoScreenColumn screenColumn) {
            super(screenColumn);
        }

        @Override
        public final void initExposure(View helper,
        IDiscoveryCard item) {
            // Registers the bound view with the exposure tracker, labelled with the card plus a
            // fixed view name and page name.
            ExposureTracker.getInstace().initExposureView(helper,
                ExposureHelper.createExposureBean(
                item, "halfBgColorView",
                "page_discovery_search_scenario"));
        }

        /**
         * 卡片绑定数据
         *
         * @param helper BaseViewHolder
         * @param item DiscoveryCardInfo
         */
        @Override
        public final void convert(@NonNull BaseViewHolder helper, DiscoveryCardInfo item) {
            super.convert(helper, item);
            // setMargins below needs LinearLayout.LayoutParams, so the layout's container view
            // must sit inside a LinearLayout.
            final ViewGroup.LayoutParams params = helper.getView(R.id.container).getLayoutParams();
            final LinearLayout.LayoutParams layoutParams = FindBugs
                .cast(params);
            // The left and right margins are equal, the top margin is zero, and the bottom margin
            // comes from the same screen column object.
            int margin = mAutoScreenColumn.getBaseItemLeftRightMargin();
            layoutParams.setMargins(margin, 0, margin,
                mAutoScreenColumn.getBaseItemBottomMargin());
        }

        @Override
        public final int getCardWidth() {
            final int fullWidth = mAutoScreenColumn.getFullWidth();
            final int columns = mAutoScreenColumn.getSpanCount4CardRecyclerView();
            int basicLRMargin =
                mAutoScreenColumn.getBasicLRMargin() - CardRecyclerView
                    .getCardMargin(this.mAutoScreenColumn);
            // The side margin is reduced by the card margin before it is doubled. For example,
            // full width 1080, basic margin 48, card margin 12 and 2 columns give (1080 - 36*2) /
            // 2 = 504 px. Integer division drops any remainder.
            return (fullWidth - basicLRMargin * 2) / columns;
        }
    }
}
