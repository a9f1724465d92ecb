/*
 * Shows one line of tip text taken from the view entry, using a text view looked up once when the
 * holder is built, and reports true from isIgnoreExposure.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.enterrefmodetip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 参考回答显示模式 开启tip
 *
 */
public class RefQaEnterCardViewHolder extends BaseViewHolder {
    public final TextView tipView;

    /**
     * 构造器
     *
     * @param view view
     * @param viewType viewType
     */
    public RefQaEnterCardViewHolder(@NonNull View view, int viewType) {
        super(view, viewType);
        tipView = itemView.findViewById(R.id.tv_ref_qa_mode_enter_tip);
    }

    @Override
    public boolean isIgnoreExposure() {
        return true;
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Sets the entry's text on every update; the result of getText goes straight to the view
        // without a check.
        tipView.setText(viewEntry.getText());
    }
}
