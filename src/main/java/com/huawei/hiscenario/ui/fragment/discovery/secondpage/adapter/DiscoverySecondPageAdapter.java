/*
 * Lays out the discovery second page as cards of five kinds, each handled by its own provider
 * keyed by the card's view id. getItemType routes each DiscoveryCardInfo to the provider
 * registered under the same number. Each provider's getSpanCount returns a card width in pixels
 * rather than a column count. That width comes from calculateItemWidth, which combines a
 * per-view-id divisor, the screen width and the horizontal margin. The half-picture and
 * recommended providers also record exposure events and push the card into the row's data binding.
 */
package com.huawei.hiscenario.ui.fragment.discovery.secondpage.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.BiExposureHelper;
import com.huawei.hiscenario.CompactCardProvider;
import com.huawei.hiscenario.RatioCardProvider;
import com.huawei.hiscenario.SixSpanProvider;
import com.huawei.hiscenario.SevenSpanProvider;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.service.common.exposure.bean.BiExposureBean;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardHalfPicBinding;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardRecommendedBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.view.ExCardView;

import java.util.List;

/**
 * 探索二级页面adapter
 */
public class DiscoverySecondPageAdapter extends BaseProviderMultiAdapter<DiscoveryCardInfo> {

    /**
     * Providers are registered under view types 3, 2, 7, 5 and 6, so a card whose getViewId
     * returns any other number has no provider to render it.
     */
    public DiscoverySecondPageAdapter(AutoScreenColumn autoScreenColumn) {
        super();
        addItemProvider(new HalfPicCardProvider(3, autoScreenColumn));
        addItemProvider(new RecommendedCardProvider(2, autoScreenColumn));
        addItemProvider(new SevenColumnProvider(7, autoScreenColumn));
        addItemProvider(new FiveColumnProvider(5, autoScreenColumn));
        addItemProvider(new SixColumnProvider(6, autoScreenColumn));
    }

    /**
     * The card's own view id is used directly as the item type, so it must equal one of the view
     * types registered in the constructor.
     */
    @Override
    public int getItemType(@NonNull List<? extends DiscoveryCardInfo> list, int i) {
        return list.get(i).getViewId();
    }

    /**
     * 获取跨列数
     *
     * @param viewId
     * @return spanSize
     */
    public static int getSpanCount(int viewId) {
        int spanSize;
        // On pads this result is used as the divisor for the available width. Ids 2 and 3 give 5,
        // so those cards take a fifth of the row. Ids 4 to 7 give 2, so they take half. Any other
        // id gives 1, so the card takes the full width.
        switch (viewId) {
            case 2:
            case 3:
                spanSize = 5;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                spanSize = 2;
                break;
            default:
                spanSize = 1;
        }
        return spanSize;
    }

    /**
     * 获取左右边距
     *
     * @param columns columns类
     * @return 边距数值
     */
    public static int getHorizontalMargin(AutoScreenColumn columns) {
        // Normal screens and any screen type that is neither normal nor pad use the basic margin.
        // Pads use the toolbar content margin reduced by 12dp.
        if (columns.isScreenNormal()) {
            return columns.getBasicLRMargin();
        } else if (columns.isScreenPad()) {
            return columns.getLrMarginForToolbarContent() - SizeUtils.dp2px(12.0F);
        } else {
            return columns.getBasicLRMargin();
        }
    }

    /**
     * 计算组件的宽度
     *
     * @param autoScreenColumn
     * @param viewId
     * @return 组件的宽度
     */
    public static int calculateItemWidth(AutoScreenColumn autoScreenColumn, int viewId) {
        int spanCount;
        // Pads divide by the fixed table in getSpanCount, while other screens ask AutoScreenColumn
        // for the column count of this view id.
        if (autoScreenColumn.isScreenPad()) {
            spanCount = getSpanCount(viewId);
        } else {
            spanCount = autoScreenColumn.getColumnNum(viewId);
        }
        // The margin is subtracted twice, once for each side. For example, a 1600 px screen with a
        // 48 px margin leaves 1504 px.
        int fullScreenWidth = DensityUtils.getActualScreenWidthPixel(autoScreenColumn.getContext()) - getHorizontalMargin(autoScreenColumn) * 2;
        // On a pad in landscape whose grid mode is not "pad_port", a visible navigation bar also
        // takes horizontal space, so its height is removed from the width. When the bar is hidden,
        // 0 is subtracted.
        if (DensityUtils.isPadLandscapeMagic(autoScreenColumn.getContext()) && !"pad_port".equals(DensityUtils.getGridModle(autoScreenColumn.getContext()))) {
            fullScreenWidth =
                fullScreenWidth - (NavigationUtils.getInstance().isNavigationHide() ? 0 : DensityUtils.loadNavigationBarHeight());
        }
        // Integer division drops the remainder. For example, 1504 px on a pad with view id 3 gives
        // 1504 / 5 = 300 px per card.
        return fullScreenWidth / spanCount;
    }

    public static class HalfPicCardProvider extends BaseCardProvider<DiscoveryCardInfo> {

        /**
         * Returns the pixel width for view id 3, which is 5 on pads.
         */
        @Override
        public int getSpanCount() {
            return calculateItemWidth(autoScreenColumn, 3);
        }

        /**
         * adapter
         *
         * @param viewType       used to identify the item UI type
         * @param autoScreenColumn control item size class
         */
        public HalfPicCardProvider(int viewType, AutoScreenColumn autoScreenColumn) {
            super(viewType, autoScreenColumn);
        }

        @Override
        public int getItemViewType() {
            return viewType;
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, DiscoveryCardInfo discoveryCardInfo) {
            HiscenarioDiscoveryCardHalfPicBinding binding = DataBindingUtil.getBinding(baseViewHolder.itemView);
            ExCardView container = (ExCardView) baseViewHolder.getView(R.id.container);
            // Exposure is keyed by the template id as text, and this card type also reports its
            // title.
            BiExposureHelper.INSTANCE.bindVisibleExposure(container, BiExposureBean.builder().pageView(
                "exposure_discovery_second_page_card_view_scenario").pageId("page_discover_second_page").cardId(
                String.valueOf(discoveryCardInfo.getTemplateId())).title(discoveryCardInfo.getTitle()).build());

            applyAspectRatio(container, 209, 162);

            // getBinding yields null for a row view that was not inflated through data binding. In
            // that case the card data is simply not bound. executePendingBindings applies the new
            // card immediately, so a recycled row does not show the previous card for a frame.
            if (binding != null) {
                binding.setCard(discoveryCardInfo);
                binding.executePendingBindings();
            }
        }
    }

    public static class RecommendedCardProvider extends RatioCardProvider<DiscoveryCardInfo> {
        /**
         * adapter
         *
         * @param viewType       used to identify the item UI type
         * @param autoScreenColumn control item size class
         */
        public RecommendedCardProvider(int viewType, AutoScreenColumn autoScreenColumn) {
            super(viewType, autoScreenColumn);
        }

        @Override
        public int getSpanCount() {
            // Returns the pixel width for view id 2, which is 5 on pads. applyAspectRatio below
            // also uses it as the container width.
            return calculateItemWidth(autoScreenColumn, 2);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, DiscoveryCardInfo item) {
            ExCardView container = (ExCardView) helper.getView(R.id.container);
            // Unlike the half-picture card, this exposure bean carries no title.
            BiExposureHelper.INSTANCE.bindVisibleExposure(container, BiExposureBean.builder().pageView(
                "exposure_discovery_second_page_card_view_scenario").pageId("page_discover_second_page").cardId(
                String.valueOf(item.getTemplateId())).build());

            applyAspectRatio(container, 1, 1);

            HiscenarioDiscoveryCardRecommendedBinding binding = DataBindingUtil.getBinding(helper.itemView);
            if (binding != null) {
                binding.setCard(item);
                binding.executePendingBindings();
            }
        }

        @Override
        public void applyAspectRatio(final View container, int aspectRatioW, int aspectRatioH) {
            final ViewGroup.LayoutParams lp = container.getLayoutParams();
            lp.width = getSpanCount();
            lp.height = lp.width * aspectRatioW / aspectRatioH;
        }

        @Override
        public int getLayoutId() {
            return R.layout.hiscenario_discovery_card_recommended;
        }
    }

    public static class SevenColumnProvider extends SevenSpanProvider<DiscoveryCardInfo> {

        /**
         * Returns the pixel width for view id 7, which is 2 on pads. All other behaviour comes
         * from SevenSpanProvider.
         */
        @Override
        public int getSpanCount() {
            return calculateItemWidth(autoScreenColumn, 7);
        }

        /**
         * adapter
         *
         * @param viewType       used to identify the item UI type
         * @param autoScreenColumn control item size class
         */
        public SevenColumnProvider(int viewType, AutoScreenColumn autoScreenColumn) {
            super(viewType, autoScreenColumn);
        }
    }

    public static class FiveColumnProvider extends CompactCardProvider<DiscoveryCardInfo> {

        /**
         * Returns the pixel width for view id 5, which is 2 on pads. Rendering comes from
         * CompactCardProvider.
         */
        @Override
        public int getSpanCount() {
            return calculateItemWidth(autoScreenColumn, 5);
        }

        /**
         * adapter
         *
         * @param viewType       used to identify the item UI type
         * @param autoScreenColumn control item size class
         */
        public FiveColumnProvider(int viewType, AutoScreenColumn autoScreenColumn) {
            super(viewType, autoScreenColumn);
        }
    }

    public static class SixColumnProvider extends SixSpanProvider<DiscoveryCardInfo> {

        /**
         * Returns the pixel width for view id 6, which is 2 on pads. Rendering comes from
         * SixSpanProvider.
         */
        @Override
        public int getSpanCount() {
            return calculateItemWidth(autoScreenColumn, 6);
        }

        /**
         * adapter
         *
         * @param viewType       used to identify the item UI type
         * @param autoScreenColumn control item size class
         */
        public SixColumnProvider(int viewType, AutoScreenColumn autoScreenColumn) {
            super(viewType, autoScreenColumn);
        }
    }
}
