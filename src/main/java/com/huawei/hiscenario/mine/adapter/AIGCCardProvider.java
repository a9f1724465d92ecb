/*
 * Renders the AIGC card in the mine card list. It picks a big or normal layout by font scale, lets
 * the base class size and place the card, then binds the MineUICard and sets accessibility text.
 * getLayoutId and convert both test AppUtils.isFontScaleL(), so the binding class fetched in
 * convert matches the inflated layout as long as the font scale stays the same in between.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAigcBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardAigcBindingImpl;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class AIGCCardProvider extends AutoResizerCardItemProvider {
    public AIGCCardProvider(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType() {
        return CardType.AIGC.getValue();
    }

    @Override
    public int getLayoutId() {
        return AppUtils.isFontScaleL() ? R.layout.hiscenario_mine_card_aigc_big : R.layout.hiscenario_mine_card_aigc;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final MineUICard item) {
        super.convert(helper, item);
        final HwTextView attrDesc = helper.getView(R.id.tv_description);
        // The description is aligned to the reading direction: END for right-to-left languages,
        // START otherwise.
        attrDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);

        if (AppUtils.isFontScaleL()) {
            final HiscenarioMineCardAigcBigBindingImpl dataBinding =
                DataBindingUtil.getBinding(helper.itemView);
            // getBinding gives null when the item view has no binding; binding is then skipped.
            if (dataBinding != null) {
                dataBinding.setData(item);
                dataBinding.executePendingBindings();
            }
        } else {
            final HiscenarioMineCardAigcBindingImpl dataBinding =
                DataBindingUtil.getBinding(helper.itemView);
            if (dataBinding != null) {
                dataBinding.setData(item);
                dataBinding.executePendingBindings();
            }
        }
        // The whole card reads as title and description joined by "。", for example "Morning。Wake
        // up".
        AccessibilityAdapter.setViewWithActionClickAndLongClick(helper.itemView,
            item.getMineCardTitle() + "。" + item.getDescription());
        AccessibilityAdapter.setViewWithActionClick(helper.findView(R.id.tv_text_area),
            getContext().getString(R.string.hiscenario_enter_detail_accessibility));
    }
}
