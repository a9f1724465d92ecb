/*
 * Provides sizing helpers and an adapter for the scene recommendation grid. The static methods
 * derive the card row's side margin, usable width and span count from AutoScreenColumn, and the
 * nested provider divides that width by the span count to size each card. Rows are matched to the
 * provider by comparing each card's viewId with the provider's item view type.
 */
package com.huawei.hiscenario.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.discovery.IDiscoveryCard;
import com.huawei.hiscenario.ui.bean.discovery.ViewType;
import com.huawei.hiscenario.ui.view.CardRecyclerView;

import java.util.List;

/**
 * Registers a single provider, for the half-picture cards (view type 3) that the activity makes of
 * every recommended card. getItemType returns each card's viewId.
 */
public class SceneRecommendationAdapter
        extends BaseProviderMultiAdapter<IDiscoveryCard> {
    public SceneRecommendationAdapter(AutoScreenColumn screenColumn) {
        addItemProvider(new RecommendationProvider(0, screenColumn));
    }

    /**
     * On normal screens the side margin is the basic left-right margin minus one card margin; on
     * other screens it is the toolbar content margin minus 12dp.
     */
    public static int getCardHorizontalMargin(AutoScreenColumn screenColumn) {
        if (screenColumn.isScreenNormal()) {
            return screenColumn.getBasicLRMargin() - CardRecyclerView.getCardMargin(screenColumn);
        }
        return screenColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(12);
    }

    public static int getCardRecyclerWidth(AutoScreenColumn screenColumn) {
        int bottomMargin = isPadLandscapeWithBottomMargin(screenColumn) ?
                screenColumn.getBottomMarginWithoutBottomNavigation() : 0;
        // Screen width less both side margins, and less the navigation-bar margin in the pad
        // landscape case. E.g. a 1080px screen with 24px side margins and no bottom margin gives
        // 1032px.
        return ScreenUtils.getScreenWidth(screenColumn.getContext()) -
                getCardHorizontalMargin(screenColumn) * 2 - bottomMargin;
    }

    public static int getSpanCount(AutoScreenColumn screenColumn) {
        return screenColumn.getSpanCountSceneRecommend();
    }

    /**
     * True only on pad landscape whose grid mode is not "pad_port" and when the navigation bar
     * is shown.
     */
    public static boolean isPadLandscapeWithBottomMargin(AutoScreenColumn screenColumn) {
        return DensityUtils.isPadLandscapeMagic(screenColumn.getContext()) &&
                !("pad_port".equals(DensityUtils.getGridModle(screenColumn.getContext())))
                && !NavigationUtils.getInstance().isNavigationHide();
    }

    @Override
    public int getItemType(@NonNull List<? extends IDiscoveryCard> data, int position) {
        return data.get(position).getViewId();
    }

    /**
     * 推荐卡片提供器
     */
    public static class RecommendationProvider extends BaseCardProvider<IDiscoveryCard> {
        @Override
        public int getItemViewType() {
            return ViewType.HALF_BG_PIC_VIEW.getViewId();
        }

        @Override
        public int getCardWidth() {
            // E.g. 1032px of width over 2 columns gives 516px per card; integer division drops any
            // remainder.
            return getCardRecyclerWidth(autoScreenColumn) / autoScreenColumn.getSpanCountSceneRecommend();
        }

        public RecommendationProvider(int viewType, AutoScreenColumn screenColumn) {
            super(viewType, screenColumn);
        }
    }

}
