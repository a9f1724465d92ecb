/*
 * Builds the card list of the discovery second page from eight card providers, each extending a
 * shared card base class and holding the same AutoScreenColumn. Each DiscoveryCardInfo is routed
 * by its getViewId to the provider whose item view type matches. Most providers only add two
 * things: a card width, computed by CardWidthCalculator from the provider's style number and the
 * column setup, and an exposure hook that registers the card view with ExposureTracker under a
 * view tag and a page name.
 */
package com.huawei.hiscenario.discovery.secondpage.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.ExposureCardProvider;
import com.huawei.hiscenario.SimpleCardProvider;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.discovery.view.ExCardView;
import com.huawei.hiscenario.CoolPlayCardProvider;
import com.huawei.hiscenario.PlainCardProvider;
import com.huawei.hiscenario.FlatCardProvider;
import com.huawei.hiscenario.BannerCardProvider;
import com.huawei.hiscenario.BaseCardProvider2;
import com.huawei.hiscenario.CardWidthCalculator;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.uikit.hwimageview.widget.HwImageView;

import java.util.List;

public class DiscoverySecondPageAdapter extends BaseProviderMultiAdapter<DiscoveryCardInfo> {

    /**
     * All providers receive the same AutoScreenColumn instance, so every card kind computes its
     * width from one shared column setup.
     */
    public DiscoverySecondPageAdapter(AutoScreenColumn autoScreenColumn) {
        addItemProvider(new HalfBgPicProvider(autoScreenColumn));
        addItemProvider(new ColorCardProvider(autoScreenColumn));
        addItemProvider(new ListCardProviderSecondPage(autoScreenColumn));
        addItemProvider(new CoolPlayProvider(autoScreenColumn));
        addItemProvider(new SimpleCardItemProvider(autoScreenColumn));
        addItemProvider(new FlatCardItemProvider(autoScreenColumn));
        addItemProvider(new HalfBgColorProvider(autoScreenColumn));
        addItemProvider(new PlainCardItemProvider(autoScreenColumn));
    }

    @Override
    public final int getItemType(@NonNull List<? extends DiscoveryCardInfo> data, int position) {
        // A card's viewId must match a registered provider's item view type, such as 3 for the
        // half background picture card or 7 for the picture card.
        return data.get(position).getViewId();
    }


  /**
     * 半背景图
     */
    public static final class HalfBgPicProvider extends BaseCardProvider2<DiscoveryCardInfo> {
        public HalfBgPicProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getItemViewType() {
            // Matches the style number 3 passed to CardWidthCalculator below.
            return 3;
        }

        @Override
        public final int getCardWidth() {
            return CardWidthCalculator.calculate(3, mAutoScreenColumn);
        }

        @Override
        public final void initExposure(View view, IDiscoveryCard iDiscoveryCard) {
            // Exposures of this card are tagged halfBgPicView under the second page name.
            ExposureTracker.getInstace()
                .initExposureView(view, ExposureHelper.createExposureBean(iDiscoveryCard, "halfBgPicView", "page_discover_second_page"));
        }
    }

    /**
     * 半背景颜色
     */
    public static final class HalfBgColorProvider extends BaseCardProvider2<DiscoveryCardInfo> {
        public HalfBgColorProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        /**
         * This class has no getItemViewType override, so its view type comes from
         * BaseCardProvider2; the width uses style 10.
         */
        @Override
        public final int getCardWidth() {
            return CardWidthCalculator.calculate(10, mAutoScreenColumn);
        }

        @Override
        public final void initExposure(View view, IDiscoveryCard iDiscoveryCard) {
            ExposureTracker.getInstace()
                .initExposureView(view, ExposureHelper.createExposureBean(iDiscoveryCard, "halfBgColorView", "page_discover_second_page"));
        }
    }

    /**
     * 纯色卡片
     */
    public static final class ColorCardProvider extends ExposureCardProvider<DiscoveryCardInfo> {
        public ColorCardProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final void initExposure(View view, IDiscoveryCard iDiscoveryCard) {
            // Reports with the same halfBgColorView tag as HalfBgColorProvider, so exposures of
            // these two card kinds share one tag.
            ExposureTracker.getInstace()
                .initExposureView(view, ExposureHelper.createExposureBean(iDiscoveryCard, "halfBgColorView", "page_discover_second_page"));
        }

        @Override
        public final int getCardWidth() {
            // Width uses style 2.
            return CardWidthCalculator.calculate(2, mAutoScreenColumn);
        }
    }

    /**
     * 图片卡片
     */
    public static final class ListCardProviderSecondPage extends BannerCardProvider<DiscoveryCardInfo> {
        public ListCardProviderSecondPage(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getItemViewType() {
            // Matches the style number 7 used for the width below.
            return 7;
        }

        @Override
        public final int getCardWidth() {
            return CardWidthCalculator.calculate(7, mAutoScreenColumn);
        }

        @Override
        public final void convertCard(BaseViewHolder helper) {
            // Picks size values by screen type in a fixed order: pad first, then MateX, then the
            // phone default. A screen that reports both pad and MateX therefore gets the pad
            // values.
            ExCardView cardView = helper.getView(R.id.container);
            HwImageView thumb = helper.getView(R.id.iv_found_theme_thumbnail);
            if (mAutoScreenColumn.isScreenPad()) {
                resize(cardView, 140, 411);
                // In each branch the thumbnail height equals the second value passed to resize:
                // 411, 321 or 336.
                setThumbHeight(411, thumb);
            } else if (mAutoScreenColumn.isScreenMateX()) {
                resize(cardView, 141, 321);
                setThumbHeight(321, thumb);
            } else {
                resize(cardView, 139, 336);
                setThumbHeight(336, thumb);
            }
        }

        @Override
        public final void initExposure(final View view, final IDiscoveryCard bean) {
            // Tags exposures as secondPageListView under the second page name.
            ExposureTracker.getInstace()
                .initExposureView(view, ExposureHelper.createExposureBean(bean, "secondPageListView", "page_discover_second_page"));
        }
    }

    /**
     * cool play card
     */
    public static final class CoolPlayProvider extends CoolPlayCardProvider<DiscoveryCardInfo> {
        public CoolPlayProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }
        @Override
        public final void initExposure(View view, IDiscoveryCard iDiscoveryCard) {
            ExposureTracker.getInstace()
                .initExposureView(view, ExposureHelper.createExposureBean(iDiscoveryCard, "coolPlayView", "page_discover_second_page"));
        }
        @Override
        public final int getCardWidth() {
            // Width uses style 5.
            return CardWidthCalculator.calculate(5, mAutoScreenColumn);
        }
    }

    /**
     * card style: 6 ,simple card
     */
    public static final class SimpleCardItemProvider extends SimpleCardProvider<DiscoveryCardInfo> {
        /**
         * SimpleCardItemProvider and PlainCardItemProvider override only the width, with styles 6
         * and 12, and keep the exposure behaviour of their base classes.
         */
        public SimpleCardItemProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getCardWidth() {
            return CardWidthCalculator.calculate(6, mAutoScreenColumn);
        }
    }

    /**
     * style 8
     */
    public static final class FlatCardItemProvider extends FlatCardProvider<DiscoveryCardInfo> {
        public FlatCardItemProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getCardWidth() {
            return CardWidthCalculator.calculate(8, mAutoScreenColumn);
        }

        @Override
        public final void initExposure(View view, IDiscoveryCard iDiscoveryCard) {
            ExposureTracker.getInstace()
                .initExposureView(view, ExposureHelper.createExposureBean(iDiscoveryCard, "flatView", "page_discover_scenario"));
        }
    }

    /**
     * card style: 12 plain card
     */
    public static final class PlainCardItemProvider extends PlainCardProvider<DiscoveryCardInfo> {
        public PlainCardItemProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getCardWidth() {
            return CardWidthCalculator.calculate(12, mAutoScreenColumn);
        }
    }

}
