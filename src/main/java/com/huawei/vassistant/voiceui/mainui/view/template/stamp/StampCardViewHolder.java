/*
 * Holds the single tip text view of the stamp card and fills it from the entry's own text rather
 * than from template data. It answers true to isIgnoreExposure and false to isEnableLongClick.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.stamp;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 功能描述:
 * StampCard 模板ViewHolder
 *
 */
public class StampCardViewHolder extends BaseViewHolder {
    public final TextView tipText;

    /**
     * 构造方法
     *
     * @param itemView parentView
     * @param viewType viewType
     */
    public StampCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        tipText = itemView.findViewById(R.id.tv_new_dialog_tip);
    }

    @Override
    public boolean isIgnoreExposure() {
        return true;
    }

    @Override
    public boolean isEnableLongClick() {
        return false;
    }

    @Override
    public void updateCardData(ViewEntry card) {
        // No property check is made here, and the text comes straight from the ViewEntry, not from
        // its UiConversationCard.
        tipText.setText(card.getText());
    }
}
