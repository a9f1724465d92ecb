/*
 * Builds a search-result list adapter with a single card layout and works out the pixel width each
 * card gets on the current screen. The adapter registers one HalfPicCardProvider under view type 3
 * and reports type 3 for every position, so that provider binds every row. The provider gets its
 * card width from the static getItemWidth. That method picks a column count, subtracts both side
 * margins from getHorizontalMargin and, in one landscape case, the navigation bar, then divides
 * what is left evenly.
 */
package com.huawei.hiscenario.ui.fragment.discovery.search.adapter;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.util.NavigationUtils;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioDiscoveryCardHalfPicBinding;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;

import java.util.List;

public class DiscoverySearchItemAdapter extends BaseProviderMultiAdapter<DiscoveryCardInfo> {
    private static final float VERTICAL_MARGIN = 12f;

    public DiscoverySearchItemAdapter(AutoScreenColumn autoScreenColumn) {
        super();
        addItemProvider(new HalfPicCardProvider(3, autoScreenColumn));
    }

    @Override
    public int getItemType(@NonNull List<? extends DiscoveryCardInfo> data, int position) {
        // This must match the view type given to HalfPicCardProvider in the constructor, or the
        // row would have no provider to bind it.
        return 3;
    }

    public static int getHorizontalMargin(AutoScreenColumn aColumn) {
        if (aColumn.isScreenNormal()) {
            return aColumn.getBasicLRMargin();
        }
        if (aColumn.isScreenPad()) {
            // On a pad the margin is the toolbar content margin minus 12dp converted to pixels.
            // Normal screens and any other screen type use the basic margin.
            return aColumn.getLrMarginForToolbarContent() - SizeUtils.dp2px(VERTICAL_MARGIN);
        }
        return aColumn.getBasicLRMargin();
    }

    public static int getItemWidth(AutoScreenColumn aColumn, int cardType) {
        int columnNum;
        if (aColumn.isScreenPad()) {
            // On a pad the column count is fixed by card type: 5 for types 2 and 3, 2 for types 4,
            // 5 and 7, and 1 otherwise. Other screens ask AutoScreenColumn.
            if (cardType == 2 || cardType == 3) {
                columnNum = 5;
            } else if (cardType == 4 || cardType == 5 || cardType == 7) {
                columnNum = 2;
            } else {
                columnNum = 1;
            }
        } else {
            columnNum = aColumn.getColumnNum(cardType);
        }
        int actualScreenWidthPx = DensityUtils.getActualScreenWidthPixel(aColumn.getContext());
        int leftRightPadding = getHorizontalMargin(aColumn);
        // The navigation bar size is subtracted only in pad landscape, when the grid mode is not
        // pad_port and the bar is shown.
        int realScreenWidth =
                (DensityUtils.isPadLandscapeMagic(aColumn.getContext())
                                && !"pad_port".equals(DensityUtils.getGridModle(aColumn.getContext())))
                        ? actualScreenWidthPx
                                - (leftRightPadding * 2)
                                - (NavigationUtils.getInstance().isNavigationHide()
                                        ? 0
                                        : DensityUtils.loadNavigationBarHeight())
                        : actualScreenWidthPx - (leftRightPadding * 2);
        // Integer division drops the remainder. A 1600px pad screen with 64px margins and 5
        // columns gives (1600 - 128) / 5 = 294.
        return realScreenWidth / columnNum;
    }

    public static class HalfPicCardProvider extends BaseCardProvider<DiscoveryCardInfo> {

        public HalfPicCardProvider(int viewType, AutoScreenColumn autoScreenColumn) {
            super(viewType, autoScreenColumn);
        }

        @Override
        public int getItemViewType() {
            return viewType;
        }

        @Override
        public int getCardWidth() {
            return getItemWidth(autoScreenColumn, 3);
        }

        @Override
        public void convert(
                @NonNull BaseViewHolder helper, DiscoveryCardInfo item) {
            HiscenarioDiscoveryCardHalfPicBinding binding =
                    (HiscenarioDiscoveryCardHalfPicBinding) DataBindingUtil.getBinding(helper.itemView);
            // This runs before the binding check, so the container gets its ratio even when no
            // data binding is attached to the item view.
            applyAspectRatio((CardView) helper.getView(R.id.container), 209, 162);
            if (binding != null) {
                binding.setCardInfo(item);
                binding.executePendingBindings();
            }
        }
    }
}
