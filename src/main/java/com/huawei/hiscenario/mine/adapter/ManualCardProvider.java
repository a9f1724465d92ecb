/*
 * Binds MANUAL cards through data binding, picking between a normal layout and a large-font
 * layout. convert first runs the shared logic of the parent class. It then sets the description's
 * alignment for the text direction, binds the card to whichever binding class matches the inflated
 * layout, and sets accessibility actions on the card and its text area.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardManualBigBindingImpl;
import com.huawei.hiscenario.core.databinding.HiscenarioMineCardManualBinding;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.service.common.util.LanguageUtils;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * manual from
 *
 */
public class ManualCardProvider extends AutoResizerCardItemProvider {

    /**
     * construct function
     *
     * @param context context
     */
    public ManualCardProvider(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType() {
        return CardType.MANUAL.getValue();
    }

    @Override
    public int getLayoutId() {
        // The same AppUtils.isFontScaleBigS check is repeated in convert, and both checks must
        // agree so that the binding type cast there matches this layout.
        return AppUtils.isFontScaleBigS() ? R.layout.hiscenario_mine_card_manual_big : R.layout.hiscenario_mine_card_manual;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MineUICard mineUICard) {
        super.convert(baseViewHolder, mineUICard);
        HwTextView tvActionDesc = baseViewHolder.getView(R.id.tv_actionDesc);
        // The alignment follows the language direction: END for right-to-left languages, START
        // otherwise.
        tvActionDesc.setGravity(LanguageUtils.isRtlLanguage() ? Gravity.END : Gravity.START);
        if (AppUtils.isFontScaleBigS()) {
            HiscenarioMineCardManualBigBindingImpl binding = DataBindingUtil.getBinding(baseViewHolder.itemView);
            // getBinding returns null if the item view was not inflated through data binding;
            // binding is then skipped, but the accessibility setup below still runs.
            if (binding != null) {
                binding.setData(mineUICard);
                // This applies the new card's values at once instead of on the next frame, so a
                // recycled row never shows the previous card's data.
                binding.executePendingBindings();
            }
        } else {
            HiscenarioMineCardManualBinding binding = DataBindingUtil.getBinding(baseViewHolder.itemView);
            if (binding != null) {
                binding.setData(mineUICard);
                binding.executePendingBindings();
            }
        }
        // The spoken description joins the title and the action with an ideographic full stop; for
        // example, title "Home" and action "Lights on" give "Home。Lights on".
        AccessibilityAdapter.setViewWithActionClickAndLongClick(baseViewHolder.itemView,
            mineUICard.getMineCardTitle() + "。" + mineUICard.getActionDesc());
        // The text area gets its own click action, described as opening the scenario's details.
        AccessibilityAdapter.setViewWithActionClick(baseViewHolder.findView(R.id.tv_text_area),
            getContext().getString(R.string.hiscenario_enter_detail_accessibility));
    }
}
