/*
 * Renders a manual scenario card in the VA skill list, reusing the column metrics of the resizing
 * base provider. It picks a large or regular layout from the font-scale check, binds data binding
 * when a holder is created and fills it in convert. convert also hides the whole item when its
 * show flag is "1". getCardSize replaces the base sizing with a two-per-row width that depends on
 * the multi-window flag.
 */
package com.huawei.hiscenario.va.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardManualBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardManualBindingImpl;
import com.huawei.hiscenario.mine.adapter.AutoResizerCardItemProvider;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.hiscenario.util.SuperFontSizeUtil;

public class VaManualCardProvider extends AutoResizerCardItemProvider {
    /**
     * Selects which full width getCardSize starts from; it is fixed at construction.
     */
    boolean isInMultiWindowMode;

    public VaManualCardProvider(Context context, boolean isInMultiWindowMode) {
        super(context);
        this.isInMultiWindowMode = isInMultiWindowMode;
    }

    @Override
    public int getItemViewType() {
        // Items reach this provider only when the adapter's getItemType returns this value for
        // them.
        return CardType.MANUAL.getValue();
    }
    @Override
    public int getLayoutId() {
        return AppUtils.isFontScaleL()
                ? R.layout.hiscenario_va_card_manual_big
                : R.layout.hiscenario_va_card_manual;
    }
    @Override
    public void onViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        // Binding once per holder lets convert retrieve it with getBinding; a view without it is
        // left unbound.
        DataBindingUtil.bind(viewHolder.itemView);
    }
    @Override
    public void convert(@NonNull BaseViewHolder helper, MineUICard item) {
        // Any other flag value, including null, leaves the card visible; a GONE card is still
        // sized and bound below.
        helper.itemView.setVisibility("1".equals(item.getShowFlag()) ? View.GONE : View.VISIBLE);
        LinearLayout linearLayout = helper.getView(R.id.cardview);
        int[] sizes = getCardSize(1, 2);
        linearLayout.getLayoutParams().width = sizes[1];
        ViewGroup.MarginLayoutParams layoutParamsManual = (ViewGroup.MarginLayoutParams)linearLayout.getLayoutParams();
        int margin = mAutoScreenColumn.getBaseItemLeftRightMargin();
        layoutParamsManual.setMargins(margin, 0, margin, mAutoScreenColumn.getBaseItemBottomMargin());
        SuperFontSizeUtil.updateFontSize(helper.getView(R.id.tv_title), R.dimen.emui_text_size_body2, 2.0f);
        SuperFontSizeUtil.updateFontSize(helper.getView(R.id.tv_sp_desc), R.dimen.emui_text_size_body3, 2.0f);
        // This must agree with the layout picked in getLayoutId, since the binding is cast to that
        // layout's class.
        if (AppUtils.isFontScaleL()) {
            HiscenarioVaCardManualBigBindingImpl binding =
                    (HiscenarioVaCardManualBigBindingImpl) DataBindingUtil.getBinding(helper.itemView);
            if (binding != null) {
                binding.setData(item);
                binding.executePendingBindings();
            }
        } else {
            HiscenarioVaCardManualBindingImpl binding =
                    (HiscenarioVaCardManualBindingImpl) DataBindingUtil.getBinding(helper.itemView);
            if (binding != null) {
                binding.setData(item);
                binding.executePendingBindings();
            }
        }

        //talkBack增加朗读
        AccessibilityAdapter.setViewWithActionClick(helper.itemView, item.getMineCardTitle());
    }

    @Override
    public int[] getCardSize(int ratioWidth, int ratioHeight) {
        int cardWidth = isInMultiWindowMode ? mAutoScreenColumn.getFullWidth() : mAutoScreenColumn.getFullWidth4BaseBottomSheetDialogFragmentWithEdges();
        int[] size = new int[2];
        // Fits two cards per row: from a 1080px width, with 24dp at 72px and a 24px margin, (1080
        // - (72 - 24) * 2) / 2 = 492.
        size[1] = (cardWidth - (SizeUtils.dp2px(24) - mAutoScreenColumn.getBaseItemLeftRightMargin()) * 2) / 2;
        // Index 0 is index 1 scaled by ratioWidth/ratioHeight and rounded by the +0.5 before the
        // int cast.
        size[0] = (int) (FloatUtil.multiply(size[1], FloatUtil.div(ratioWidth, ratioHeight)) + 0.5f);
        return size;
    }
}
