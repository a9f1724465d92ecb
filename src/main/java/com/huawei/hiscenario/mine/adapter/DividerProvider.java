/*
 * Supplies the layout and binding for divider rows in the card list. It is picked for cards whose
 * item type is CardType.DIVIDER, and it shows the card's title as the section label.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.hiscenario.util.AccessibilityAdapter;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * divider from
 *
 */
public class DividerProvider extends BaseItemProvider<MineUICard> {

    /**
     * construct function
     *
     * @param context context
     */
    public DividerProvider(Context context) {
        FindBugs.unused(context);
    }

    @Override
    public int getItemViewType() {
        // The adapter sends a card here when its item type equals this value.
        return CardType.DIVIDER.getValue();
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_card_divider;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MineUICard mineUICard) {
        // The card's title is used as the divider's text, and no other card field is read.
        HwTextView textView = baseViewHolder.getView(R.id.dividerTxtView);
        textView.setText(mineUICard.getMineCardTitle());
        LinearLayout divider = baseViewHolder.getView(R.id.divider);
        // Divider rows carry no action, so their container goes through the accessibility helper
        // with no click handler set.
        AccessibilityAdapter.removeViewClickable(divider);
    }
}
