/*
 * Shows MOCK_CLICK cards with the manual card's layout, binding and accessibility setup, then
 * replaces the action description with a fixed label.
 */
package com.huawei.hiscenario.mine.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.bean.mine.CardType;
import com.huawei.hiscenario.ui.bean.mine.MineUICard;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * mock provider
 *
 */
public class MockCardProvider extends ManualCardProvider {

    /**
     * mock card construct function
     *
     * @param context context
     */
    public MockCardProvider(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType() {
        return CardType.MOCK_CLICK.getValue();
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, MineUICard mineUICard) {
        // The parent's binding runs first, so the label set below replaces any text the binding
        // wrote to the same view.
        super.convert(baseViewHolder, mineUICard);
        HwTextView tvActionDesc = baseViewHolder.getView(R.id.tv_actionDesc);
        // The label is the same for every card of this type, whatever the card's action
        // description holds.
        tvActionDesc.setText("模拟点击");
    }
}
