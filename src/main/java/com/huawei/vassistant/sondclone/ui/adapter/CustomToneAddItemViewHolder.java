/*
 * ViewHolder for the card that adds a custom tone. adjustCardSize makes the card a square two grid
 * columns wide, adds one gutter to each side and a start margin unless the phone is in portrait,
 * and then reapplies the layout params.
 */
package com.huawei.vassistant.sondclone.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.sondclone.R;

/**
 * CustomToneAddItemViewHolder
 *
 */
public class CustomToneAddItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null when the holder was built from a null itemView.
     */
    public HwAdvancedCardView cardView;

    /**
     * CustomToneAddItemViewHolder
     *
     * @param itemView itemView
     */
    public CustomToneAddItemViewHolder(@NonNull View itemView) {
        super(itemView);
        if (itemView == null) {
            return;
        }
        cardView = itemView.findViewById(R.id.card);
    }

    /**
     * adjustCardSize
     */
    public void adjustCardSize() {
        // For example, with a 100 px column and a 16 px gutter, the card is 200 x 200 in phone
        // portrait and 216 x 216 otherwise.
        HwColumnSystem columnSystem = new HwColumnSystem(AppConfig.getAppContext());

        columnSystem.setColumnType(19);

        float cardWidth = 2.0f * columnSystem.getSingleColumnWidth();
        float cardHeight = 2.0f * columnSystem.getSingleColumnWidth();

        if (!VaUtils.isPhoneVertical()) {
            // add additional spacing
            cardWidth += columnSystem.getGutter();
            cardHeight += columnSystem.getGutter();
        }

        ViewGroup.LayoutParams layoutParam = cardView.getLayoutParams();
        layoutParam.width = (int) cardWidth;
        layoutParam.height = (int) cardHeight;

        if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            // The start margin is 0 in phone portrait; otherwise it comes from the default start
            // dimension.
            int marginStart = VaUtils.isPhoneVertical()
                    ? 0 : cardView.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start);
            ((ViewGroup.MarginLayoutParams) layoutParam).setMarginStart(marginStart);
        }

        // Reassigning the params makes the new size and margin take effect.
        cardView.setLayoutParams(layoutParam);
    }
}
