/*
 * Holds the single text view of the exit-tip card and fills it from the ViewEntry text, falling
 * back to a bundled string resource when the entry carries no text; the holder also opts out of
 * exposure tracking.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.exitrefmodetip;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.R;

/**
 * 参考问答退出提示
 *
 */
public class RefQaExitCardViewHolder extends BaseViewHolder {
    public final TextView tipView;

    public RefQaExitCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        // Looked up once at construction; updateCardData relies on this id existing in the
        // inflated layout.
        tipView = itemView.findViewById(R.id.tv_ref_qa_mode_exit_tip);
    }

    @Override
    public boolean isIgnoreExposure() {
        return true;
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Null and empty entry text both select the resource string, which is read through the
        // application context rather than the item view's context.
        tipView.setText(TextUtils.isEmpty(viewEntry.getText())
                ? AppConfig.getAppContext().getString(R.string.ref_qa_mode_exit_tip) : viewEntry.getText());
    }
}
