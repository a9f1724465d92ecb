/*
 * Renders a manual voice-assistant card inside the skill dialog. The layout is chosen by font
 * scale: onViewHolderCreated binds that layout, and convert sizes the card, adjusts the text
 * sizes, registers exposure tracking and pushes the card into the matching binding. Both the
 * layout choice and the binding cast rely on the same AppUtils.isFontScaleL check.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FloatUtil;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardManualBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioVaCardManualBindingImpl;
import com.huawei.hiscenario.create.view.CardRecyclerView;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.exposure.ExposureHelper;
import com.huawei.hiscenario.service.common.exposure.ExposureTracker;
import com.huawei.hiscenario.util.SuperFontSizeUtil;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class VaManualCardProvider extends AutoResizerCardItemProvider {
    public VaManualCardProvider(Context context) {
        super(context);
    }

    private void exposureView(View view, MineUICard card) {
        ExposureTracker.getInstace().initExposureView(view,
                ExposureHelper.createExposureBean(card, "exposure_va_manual_card_view", "page_va_skill_dialog_show"));
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MineUICard data) {
        // A show flag of "1" hides the item; any other value, including null, shows it.
        helper.itemView.setVisibility("1".equals(data.getShowFlag()) ? View.GONE : View.VISIBLE);
        LinearLayout view = helper.getView(R.id.cardview);
        // getCardSize returns {height, width}, so index 1 is the width; the height is not applied
        // here.
        int[] info = getCardSize(1, 2);
        view.getLayoutParams().width = info[1];
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) (view.getLayoutParams());
        int baseItemMargin = mAutoScreenColumn.getBaseItemLeftRightMargin();
        params.setMargins(baseItemMargin, 0, baseItemMargin,
                mAutoScreenColumn.getBaseItemBottomMargin());

        HwTextView tvTitle = helper.getView(R.id.tv_title);
        SuperFontSizeUtil.updateFontSize(tvTitle, R.dimen.emui_text_size_body2, 2.0F);

        HwTextView tvSpDesc = helper.getView(R.id.tv_sp_desc);
        SuperFontSizeUtil.updateFontSize(tvSpDesc, R.dimen.emui_text_size_body3, 2.0F);

        exposureView(view, data);
        ViewDataBinding binding;
        // The binding class must match the layout that getLayoutId chose under the same font-scale
        // check. If no binding exists, the update is skipped.
        if (AppUtils.isFontScaleL()) {
            binding = (HiscenarioVaCardManualBigBindingImpl) DataBindingUtil.getBinding(
                helper.itemView);
            if (binding == null) {
                return;
            }
            ((HiscenarioVaCardManualBigBindingImpl) binding).setData(data);
        } else {
            binding = (HiscenarioVaCardManualBindingImpl) DataBindingUtil.getBinding(helper.itemView);
            if (binding == null) {
                return;
            }
            ((HiscenarioVaCardManualBindingImpl) binding).setData(data);
        }

        // Applies the new data immediately instead of waiting for the next frame.
        binding.executePendingBindings();
    }

    @Override
    public int[] getCardSize(int colspan, int rowspan) {
        // The side margin is the basic margin minus the card margin. Two cards share the remaining
        // width: with a full width of 1000 and a margin of 20, each card is (1000 - 40) / 2 = 480
        // wide. The height scales the width by colspan over rowspan and adds 0.5 before
        // truncation, so (1, 2) gives 240.
        int basicLRMargin = mAutoScreenColumn.getBasicLRMargin()
                - CardRecyclerView.getCardMargin(mAutoScreenColumn);
        int cardWidth = (mAutoScreenColumn.getFullWidth4BaseBottomSheetDialogFragmentWithEdges()
            - basicLRMargin * 2) / 2;
        int cardHeight =
                (int) (FloatUtil.multiply(cardWidth, FloatUtil.div(colspan, rowspan)) + 0.5f);
        return new int[] {cardHeight, cardWidth};
    }

    @Override
    public int getItemViewType() {
        return CardType.MANUAL.getValue();
    }

    @Override
    public int getLayoutId() {
        return AppUtils.isFontScaleL() ? R.layout.hiscenario_va_card_manual_big : R.layout.hiscenario_va_card_manual;
    }

    @Override
    public void onViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        // Creates the data binding once per holder, so convert can fetch it later with getBinding.
        DataBindingUtil.bind(viewHolder.itemView);
    }
}
