/*
 * Renders one card of the AIGC list as an item provider for a multi-type RecyclerView adapter. The
 * layout, large or regular, follows the font-scale check, and a data binding is attached when each
 * holder is created. convert then sizes the card through getCardSize, applies margins and font
 * limits, pushes the item into that binding and sets the TalkBack label.
 */
package com.huawei.hiscenario.va.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.multiscreen.AutoScreenColumn;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardAigcBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardAigcBindingImpl;
import com.huawei.hiscenario.ui.bean.discovery.DiscoveryCardInfo;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SuperFontSizeUtil;

public class VaAIGCCardProvider extends BaseItemProvider<DiscoveryCardInfo> {
    protected final AutoScreenColumn mAutoScreenColumn;
    /**
     * Chooses, in getCardSize, between the plain full width and the bottom-sheet width with edges;
     * it is set only in the constructor.
     */
    boolean isInMultiWindowMode;

    public VaAIGCCardProvider(Context context, boolean isInMultiWindowMode) {
        mAutoScreenColumn = new AutoScreenColumn(context);
        this.isInMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    public int getItemViewType() {
        // The owning adapter routes an item here only when its getItemType value equals this
        // number, so the two must stay in step.
        return 12;
    }

    @Override
    public int getLayoutId() {
        return AppUtils.isFontScaleL() ? R.layout.hiscenario_va_card_aigc_big : R.layout.hiscenario_va_card_aigc;
    }

    @Override
    public void onViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        // Creating the binding here lets convert fetch it later with getBinding; without it
        // convert finds null and leaves the card unbound.
        DataBindingUtil.bind(viewHolder.itemView);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DiscoveryCardInfo item) {
        LinearLayout linearLayout = helper.getView(R.id.cardview);
        // Only index 1 of the result is used, as the card width; the 1:2 ratio affects only index
        // 0.
        int[] sizes = getCardSize(1, 2);
        linearLayout.getLayoutParams().width = sizes[1];
        ViewGroup.MarginLayoutParams layoutParamsManual = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        int margin = mAutoScreenColumn.getBaseItemLeftRightMargin();
        layoutParamsManual.setMargins(margin, 0, margin, mAutoScreenColumn.getBaseItemBottomMargin());
        SuperFontSizeUtil.updateFontSize(helper.getView(R.id.tv_title), R.dimen.emui_text_size_body2, 2.0f);
        SuperFontSizeUtil.updateFontSize(helper.getView(R.id.tv_sp_desc), R.dimen.emui_text_size_body3, 2.0f);

        // This mirrors the check in getLayoutId, so the cast below matches the inflated layout
        // only while both calls give the same answer.
        if (AppUtils.isFontScaleL()) {
            HiscenarioVaCardAigcBigBindingImpl binding =
                    (HiscenarioVaCardAigcBigBindingImpl) DataBindingUtil.getBinding(helper.itemView);
            if (binding != null) {
                binding.setData(item);
                binding.executePendingBindings();
            }
        } else {
            HiscenarioVaCardAigcBindingImpl binding =
                    (HiscenarioVaCardAigcBindingImpl) DataBindingUtil.getBinding(helper.itemView);
            if (binding != null) {
                binding.setData(item);
                binding.executePendingBindings();
            }
        }
        //talkBack增加朗读
        AccessibilityAdapter.setViewWithActionClick(helper.itemView, item.getTitle());
    }

    public int[] getCardSize(int ratioWidth, int ratioHeight) {
        int cardWidth =
                isInMultiWindowMode ? mAutoScreenColumn.getFullWidth() : mAutoScreenColumn.getFullWidth4BaseBottomSheetDialogFragmentWithEdges();
        int[] size = new int[2];
        // Subtracts twice the gap between 24dp and the item margin, then halves the rest for two
        // cards per row; for example, width 1080 with 24dp = 72px and margin 24 gives (1080 - 48 *
        // 2) / 2 = 492.
        size[1] = (cardWidth - (SizeUtils.dp2px(24) - mAutoScreenColumn.getBaseItemLeftRightMargin()) * 2) / 2;
        // Scales the width by ratioWidth/ratioHeight, then adds 0.5 before the int cast, which
        // rounds half up for non-negative values: 492 at 1:2 gives 246.0 + 0.5, stored as 246.
        size[0] = (int) (FloatUtil.multiply(size[1], FloatUtil.div(ratioWidth, ratioHeight)) + 0.5f);
        return size;
    }
}
