/*
 * Base class for the mine card providers. It sizes each card from the screen column grid, applies
 * margins and title alignment, and attaches a data binding to each new item view. getCardSize
 * takes the card width from the full width, the margins and the span count, and the height from a
 * height-to-width ratio. convert calls it with 2 and 2, which gives square cards. Subclasses
 * override convert, must call super as @CallSuper marks, and then fetch the binding made in
 * onViewHolderCreated.
 */
package com.huawei.hiscenario.mine.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public abstract class AutoResizerCardItemProvider extends BaseItemProvider<MineUICard> {
    /**
     * Column metrics shared by getCardSize and convert.
     */
    protected final AutoScreenColumn mAutoScreenColumn;

    public AutoResizerCardItemProvider(Context context) {
        mAutoScreenColumn = new AutoScreenColumn(context);
    }

    /**
     * 根据卡片比例计算卡片高宽
     *
     * @param height 父布局高度比例
     * @param width 父布局宽度比例
     * @return 返回：高度、宽度的数组
     */
    public int[] getCardSize(int height, int width) {
        int full = mAutoScreenColumn.getFullWidth();
        // The context is cast to Activity; in phone landscape, 16dp is taken off the usable width.
        if (ScreenUtils.isPhoneLandscape((Activity) getContext())) {
            FastLogger.info("DensityUtils detect phone ORIENTATION_LANDSCAPE");
            int gap = DensityUtils.dipToPx(getContext(), 16.0F); // 横屏边距
            full = full - gap;
        }

        int[] size = new int[2];
        int spanCount = mAutoScreenColumn.getSpanCount4CardRecyclerView();
        int m1 = mAutoScreenColumn.getBasicLRMargin() * 2;
        int m2 = CardRecyclerView.getCardMargin(mAutoScreenColumn) * 2;
        // For example, full 1080, m1 48, m2 24 and spanCount 2 give (1080 - 24) / 2 = 528.
        int childrenWidth = (full - (m1 - m2)) / spanCount;
        // Adding 0.5 before the cast rounds a positive height to the nearest pixel. With ratio 2/2
        // and width 528, the height is 528.
        size[0] = (int) (FloatUtil.multiply(childrenWidth, FloatUtil.div(height, width)) + 0.5F);
        size[1] = childrenWidth;
        return size;
    }

    @Override
    public void onViewHolderCreated(@NonNull BaseViewHolder helper, int viewType) {
        // A binding is attached once per view holder; subclasses read it back with
        // DataBindingUtil.getBinding in convert.
        DataBindingUtil.bind(helper.itemView);
    }

    @Override
    @CallSuper
    public void convert(@NonNull BaseViewHolder helper, final MineUICard item) {
        // A show flag of "1" hides the card; any other value, including null, shows it.
        helper.itemView.setVisibility("1".equals(item.getShowFlag()) ? View.GONE : View.VISIBLE);

        // 卡片高宽
        LinearLayout cardView = helper.getView(R.id.cardview);
        int[] cardSize = getCardSize(2, 2);
        cardView.getLayoutParams().height = cardSize[0];
        cardView.getLayoutParams().width = cardSize[1];

        // 容器
        FrameLayout layout = helper.getView(R.id.container);
        LinearLayout.LayoutParams layoutParams =
                FindBugs.cast(layout.getLayoutParams());

        // 卡片外边距
        int borderWidth = mAutoScreenColumn.getBaseItemLeftRightMargin();
        // Start and end margins share the base item margin, the top margin is 0, and the bottom
        // margin takes the base item bottom margin.
        layoutParams.setMargins(borderWidth, 0, borderWidth, mAutoScreenColumn.getBaseItemBottomMargin());

        // 卡片文本左右布局
        HwTextView name = helper.getView(R.id.tv_title);
        name.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
    }
}
