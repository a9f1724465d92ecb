/*
 * Adapter for recommendation cards with a single card provider; each card's getViewId serves as
 * its item type. The provider sizes each card by taking the screen width, removing side padding
 * and any reserved bottom margin, then dividing by the recommendation column count from
 * AutoScreenColumn.
 */
package com.huawei.hiscenario.devices.recommendation.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.BaseCardProvider2;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;

import java.util.List;

/**
 * Scene recommendation adapter.
 *
 */
public class SceneRecommendationAdapter extends BaseProviderMultiAdapter<IDiscoveryCard> {
    public static final int defaultViewType = 0;

    public SceneRecommendationAdapter(AutoScreenColumn autoScreenColumn) {
        addItemProvider(new RecommendationCardProvider(autoScreenColumn));
    }

    @Override
    public final int getItemType(@NonNull List<? extends IDiscoveryCard> data, int position) {
        // The library matches this view id against the providers' item types to choose which
        // provider binds the card.
        return data.get(position).getViewId();
    }

    /**
     * Recommended card provider.
     *
     */
    public static final class RecommendationCardProvider extends BaseCardProvider2<IDiscoveryCard> {
        public RecommendationCardProvider(AutoScreenColumn autoScreenColumn) {
            super(autoScreenColumn);
        }

        @Override
        public final int getCardWidth() {
            int cardWidth;
            // Full screen width in pixels, before any margins are taken away.
            int widthPixels = ScreenUtils.getScreenWidth(mAutoScreenColumn.getContext());
            // Magic pad in landscape with a visible navigation bar reserves the bottom margin
            int bottomNaviHeight = DensityUtils.isPadLandscapeMagic(mAutoScreenColumn.getContext())
                && !"pad_port".equals(DensityUtils.getGridModel(mAutoScreenColumn.getContext()))
                && !NavigationUtils.getInstance().isNavigationHide()
                ? mAutoScreenColumn.getBottomMarginWithoutBottomNavigation() : 0;
            // On a normal screen, the padding is the basic side margin minus the card margin (pad
            // portrait uses the SCREEN_PAD card margin); on other screens, it is the toolbar
            // content margin minus 12dp.
            int padding = mAutoScreenColumn.isScreenNormal() ? mAutoScreenColumn.getBasicLRMargin()
                - (DensityUtils.isPadPortrait(mAutoScreenColumn.getContext())
                    ? ScreenType.SCREEN_PAD.getCardMargin4CardRecyclerView()
                    : mAutoScreenColumn.getCardMargin4CardRecyclerView())
                : mAutoScreenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12F);
            // Padding counts once per side; for example, (1080 - 2*24 - 0) / 2 gives 516. Integer
            // division drops any remainder, and a span count of zero would throw
            // ArithmeticException.
            cardWidth = (widthPixels - (padding * 2) - bottomNaviHeight) / mAutoScreenColumn.getSpanCountSceneRecommend();
            return cardWidth;
        }
    }
}
