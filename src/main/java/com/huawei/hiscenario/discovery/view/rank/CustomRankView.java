/*
 * Shows ranked discovery cards in a vertical staggered list. init picks a column count from the
 * screen type and passes that same count to the layout manager and to SecondPageDecoration, so the
 * spacing matches the grid. Its adapter has a single provider that binds each card's order text
 * and, under a large font scale, fixes the card height and text sizes. A tap on a card or on its
 * button publishes that card, tagged with its position, on the discovery_second_page_card_click
 * bus topic.
 */
package com.huawei.hiscenario.discovery.view.rank;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.BaseCardProvider;
import com.huawei.hiscenario.CardWidthCalculator;
import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.ui.hideous.HideousStaggeredLayoutManger;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

public class CustomRankView extends HwRecyclerView {

    private CustomRankAdapter mAdapter;

    private SecondPageDecoration decoration;

    private HideousStaggeredLayoutManger staggeredLayoutManger;

    public CustomRankView(Context context) {
        this(context, null);
    }

    public CustomRankView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRankView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        AutoScreenColumn screenColumn = new AutoScreenColumn(context);
        int columnNum = screenColumn.isScreenPad() ? 2 : screenColumn.getColumnNum(6); // 设定特定两列
        // Portrait pad overrides both earlier choices and forces a single column.
        if (DensityUtils.isPadPortrait(context)) {
            columnNum = 1;
        }
        if (staggeredLayoutManger == null) {
            staggeredLayoutManger = new HideousStaggeredLayoutManger(columnNum, StaggeredGridLayoutManager.VERTICAL);
        }
        if (decoration == null) {
            decoration = new SecondPageDecoration(columnNum);
        }
        this.addItemDecoration(decoration);
        this.setLayoutManager(staggeredLayoutManger);
        // The provider receives the same AutoScreenColumn, so card widths come from the same
        // screen data as the column count.
        mAdapter = new CustomRankAdapter(screenColumn);
        this.setAdapter(mAdapter);
        // Registering R.id.btn routes taps on that button to the child listener, which publishes
        // the same event as a tap on the whole item.
        mAdapter.addChildClickViewIds(R.id.btn);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            DiscoveryCardInfo discoveryCardInfo = mAdapter.getItem(position);
            // The adapter position is stored in the card before publishing, so subscribers can
            // tell which entry was tapped.
            discoveryCardInfo.setCardClickPosition(position);
            LifeCycleBus.getInstance().publish("discovery_second_page_card_click", discoveryCardInfo);
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            DiscoveryCardInfo discoveryCardInfo = mAdapter.getItem(position);
            discoveryCardInfo.setCardClickPosition(position);
            LifeCycleBus.getInstance().publish("discovery_second_page_card_click", discoveryCardInfo);
        });
    }

    public CustomRankAdapter getMAdapter() {
        return mAdapter;
    }

    /**
     * Adapter with one card provider; each item uses the layout and binding of CustomRank.
     */
    public static class CustomRankAdapter extends BaseProviderMultiAdapter<DiscoveryCardInfo> {
        public CustomRankAdapter(AutoScreenColumn screenColumn) {
            super();
            this.addItemProvider(new CustomRank(0, screenColumn));
        }

        @Override
        public int getItemType(@NonNull List<? extends DiscoveryCardInfo> data, int position) {
            // 所有条目使用同一种卡片类型
            return 6;
        }
    }

    public static class CustomRank extends BaseCardProvider<DiscoveryCardInfo> {

        private AutoScreenColumn screenColumn;

        public CustomRank(int cardCategory, AutoScreenColumn screenColumn) {
            super(screenColumn);
            this.screenColumn = screenColumn;
        }

        @Override
        public int getLayoutId() {
            return R.layout.hiscenario_discovery_custom_rank_item;
        }

        @Override
        public int getCardWidth() {
            // The width comes from this provider's item view type together with the screen column
            // data.
            return CardWidthCalculator.calculate(getItemViewType(), screenColumn);
        }

        @Override
        public void convert(@NonNull BaseViewHolder baseViewHolder, DiscoveryCardInfo discoveryCardInfo) {
            // Base-class binding runs first; the rank-specific views are filled in after it.
            super.convert(baseViewHolder, discoveryCardInfo);
            RelativeLayout containerPress = (RelativeLayout) baseViewHolder.getView(R.id.container_of_press);
            HwTextView order = containerPress.findViewById(R.id.order);
            HwTextView title = containerPress.findViewById(R.id.title);
            HwTextView subTitle = containerPress.findViewById(R.id.subtitle);
            order.setVisibility(View.VISIBLE);
            order.setText(discoveryCardInfo.getOrder());
            // 卡片固定高度
            if (AppUtils.isFontScaleBigM()) {
                // The cast assumes the container_of_press view is the item root laid out by the
                // staggered manager. Its height is then fixed at 108 dp, converted to pixels.
                StaggeredGridLayoutManager.LayoutParams layoutParams = FindBugs.cast(containerPress.getLayoutParams());
                layoutParams.height = DensityUtils.dipToPx(AppContext.getContext(), 108.0F);
                containerPress.setLayoutParams(layoutParams);
                // 大字体时标题字号设为28，副标题只显示一行且字号设为21
                title.setTextSize(1, 28.0F);
                subTitle.setMaxLines(1);
                subTitle.setTextSize(1, 21.0F);
            }
        }
    }

    /**
     * Splits a fixed gap between columns so that the outer edges get no inset, and adds the same
     * gap below every item.
     */
    public class SecondPageDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;

        public SecondPageDecoration(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position =
                parent.getChildAdapterPosition(view);
            // The column is inferred from the adapter position modulo the span count.
            int column = position % spanCount;
            int spacing = SizeUtils.dp2px(12.0F);
            if (LanguageUtils.isRtl()) {
                // RTL mirrors the LTR case below by swapping the left and right insets.
                outRect.right = column * spacing / spanCount;
                outRect.left = spacing - (column + 1) * spacing / spanCount;
            } else {
                // Example: spanCount 2 and spacing 36 px give column 0 left 0, right 36 - 36 =
                // 0... corrected: right 36 - 18 = 18, and column 1 left 18, right 0. That makes a
                // 36 px gap between the columns and none at the edges. With one column, both sides
                // are 0.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
            }
            outRect.bottom = spacing;
        }
    }
}
