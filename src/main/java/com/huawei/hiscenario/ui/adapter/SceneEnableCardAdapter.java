/*
 * Binds scenario cards for a staggered grid shown on phone, pad and foldable layouts. convert
 * first passes each row to the CardAdapter base, then either lays out a full-span divider row for
 * view type 4 or sizes the card through bindCardView. Card sizing picks a column count from
 * AutoScreenColumn, asks the base class for a card size at that count, and then raises the height
 * so the title and description text fit. useFullWidth chooses between the full width and the modal
 * width, and between the getCardSize and getModalCardSize tables.
 */
package com.huawei.hiscenario.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.AppInstallChecker;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.view.CardRecyclerView;
import com.huawei.hiscenario.ui.view.ExtTextView;
import com.huawei.uikit.hwimageview.widget.HwImageView;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public class SceneEnableCardAdapter extends CardAdapter {
    /**
     * Source of span counts, widths and margins, built from the adapter's context.
     */
    public final AutoScreenColumn screenColumn2;

    /**
     * True selects the full width and getCardSize; false selects the modal usable width and
     * getModalCardSize.
     */
    public boolean useFullWidth;

    public SceneEnableCardAdapter(List<ScenarioBrief> list, Context context, CardRecyclerView recyclerView, boolean useFullWidth) {
        super(list, context);
        screenColumn2 = new AutoScreenColumn(context);
        this.useFullWidth = useFullWidth;
    }

    @Override
    public HwImageView bindCardView(@NonNull BaseViewHolder helper, ScenarioBrief item) {
        FrameLayout layoutHotArea = helper.getView(R.id.menu_hot_zone);
        layoutHotArea.setVisibility(View.INVISIBLE);
        applyContainerMargins(helper);
        boolean useFullWidth = this.useFullWidth;
        int spanCount = screenColumn2.getSpanCount4CardRecyclerView();
        int recyclerWidth = (useFullWidth) ? screenColumn2.getFullWidth() :
                screenColumn2.getUsableWidthForModal();
        int horizontalMargins = screenColumn2.getBasicLRMargin() * 2;
        // On pads, foldables and pad landscape the span count is recomputed from the width: the
        // recycler width minus the outer margins net of two card margins, divided by 162dp. E.g. a
        // 1600px width, 48px side margins and a 12px card margin give 1600 - (96 - 24) = 1528, and
        // at 324px per 162dp that is 4 columns.
        if (screenColumn2.getScreenType() == ScreenType.SCREEN_PAD ||
                screenColumn2.getScreenType() == ScreenType.SCREEN_MATE_X ||
                DensityUtils.isPadLandscapeMagic(getContext())) {
            spanCount = (recyclerWidth -
                    (horizontalMargins - CardRecyclerView.getCardMargin(screenColumn2) * 2)) /
                    DensityUtils.dipToPx(getContext(), 162f);
        }
        CardSize cardSize = getModalCardSize(item.getType(), spanCount);
        if (this.useFullWidth) {
            cardSize = getCardSize(item.getType(), spanCount);
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int baseItemBottomMargin = screenColumn2.getBaseItemBottomMargin();
        ExtTextView requestView = helper.getView(R.id.tv_title);
        // The title area is reserved two lines tall, where one line is ceil(|top|) + ceil(bottom)
        // of the title font metrics. E.g. top -30 and bottom 8 give 38 per line and 76 for two.
        Paint.FontMetrics fontMetrics = requestView.getPaint().getFontMetrics();
        HwTextView descTextView = helper.getView(R.id.tv_sp_desc);
        // An unconstrained measure, so the description's natural height can be read below.
        descTextView.measure(widthMeasureSpec, heightMeasureSpec);
        double textTopSpace = Math.ceil(Math.abs(fontMetrics.top));
        int layoutHeightItem = (int) ((textTopSpace + Math.ceil(fontMetrics.bottom)) * 2);
        LinearLayout tvTextArea = helper.getView(R.id.tv_text_area);
        tvTextArea.getLayoutParams().height =
                layoutHeightItem + SizeUtils.dp2px(12) + descTextView.getMeasuredHeight();
        // The minimum card height is 44dp above the text area, plus the text area, plus the base
        // bottom margin; the card is only raised to this height, never shrunk.
        int topMargin = SizeUtils.dp2px(44);
        int measureHeight = topMargin + tvTextArea.getLayoutParams().height + baseItemBottomMargin;
        if (cardSize.height < measureHeight) {
            cardSize.height = measureHeight;
        }
        // findView can yield null when the layout has no logo view, and that value is returned as
        // it is.
        HwImageView logoImg = helper.findView(R.id.iv_logo);
        LinearLayout cardViewLayout = helper.getView(R.id.cardview);
        cardViewLayout.getLayoutParams().width = cardSize.width;
        cardViewLayout.getLayoutParams().height = cardSize.height;
        helper.setText(R.id.tv_title, item.getTitle());
        return logoImg;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ScenarioBrief item) {
        super.convert(helper, item);
        // View type 4 is a divider row: it spans all columns, is 48dp tall on phones and wraps its
        // content on pads, shows the automatic-execution label, and returns before bindCardView so
        // no card sizing is applied.
        if (helper.getItemViewType() == 4) {
            LinearLayout dividerWrapper = helper.getView(R.id.divider);
            // Clears the divider's click listener so the divider row does not react to taps.
            dividerWrapper.setOnClickListener(null);
            StaggeredGridLayoutManager.LayoutParams itemWrLayoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) helper.itemView.getLayoutParams();
            FindBugs.cast(itemWrLayoutParams);
            itemWrLayoutParams.setFullSpan(true);
            dividerWrapper.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (!AppInstallChecker.isPad()) {
                dividerWrapper.getLayoutParams().height = SizeUtils.dp2px(48);
            } else {
                dividerWrapper.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            HwTextView dividerTxtView = helper.getView(R.id.dividerTxtView);
            dividerTxtView.setText(R.string.hiscenario_only_automatic_execution);
            FrameLayout container = helper.getView(R.id.container);
            // The end margin is applied only when the container sits in a LinearLayout, since the
            // cast needs those params.
            if (container.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                int marginEnd = screenColumn2.getBaseItemLeftRightMargin();
                ((LinearLayout.LayoutParams) container.getLayoutParams()).
                        setMargins(0, 0, marginEnd, 0);
            }
            return;
        }
        bindCardView(helper, item);
    }
}
