/*
 * Binds the button at the bottom of the feed: each bind restores full opacity and attaches the
 * click handler. A click ignores rapid repeats, sends click reports and opens the help page.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.report.OperationPageReportUtils;

/**
 * 运营信息流底部按钮卡片
 */
public class ButtonCardViewHolder extends BaseViewHolder {
    public HwButton button;

    public ButtonCardViewHolder(@NonNull View itemView, int holderMode) {
        super(itemView, holderMode);
        button = (HwButton) itemView.findViewById(R.id.btn);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (itemView != null) {
            // Alpha is reset to 1 on every bind, whatever the entry holds; the entry argument
            // itself is never read.
            itemView.setAlpha(1);
        }
        if (button != null) {
            button.setOnClickListener(this::onButtonClick);
        }
    }

    public final void onButtonClick(View view) {
        // Rapid repeat taps return here, before any report is sent or the help page is opened.
        if (IaUtils.isFastClick()) {
            VaLog.info("ButtonCardViewHolder", "isFastClick");
            return;
        }
        ReportUtils.reportCustom(66092, "type", "7");
        ReportUtils.reportByType(66092);
        OperationPageReportUtils.reportCardClick("btn");
        // context comes from BaseViewHolder.
        VaUtils.gotoHelp(context, "DiscoverFragment");
    }
}
