/*
 * Holder for the bottom placeholder row whose only job is sizing: on each bind it copies the
 * ViewEntry's view height into the item view's layout params.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 底部卡片, 高度取自视图条目
 *
 */
public class FooterViewHolder extends BaseViewHolder {
    private static final String TAG = "FooterViewHolder";

    public FooterViewHolder(@NonNull View view, int cardColor) {
        super(view, cardColor);
    }

    @Override
    public void updateCardData(ViewEntry data) {
        // A null entry is logged and the row keeps its current height.
        if (data == null) {
            VaLog.info(TAG, "view entry is null");
            return;
        }
        int viewHeight = data.getViewHeight();
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // Without layout params there is nothing to resize, so the update is skipped;
        // setLayoutParams afterwards requests a layout pass at the new height.
        if (layoutParams == null) {
            return;
        }
        layoutParams.height = viewHeight;
        itemView.setLayoutParams(layoutParams);
    }
}
