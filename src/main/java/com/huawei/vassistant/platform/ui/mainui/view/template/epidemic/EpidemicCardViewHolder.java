/*
 * Binds an EpidemicViewEntry to the epidemic card's view by passing its EpidemicBean to the
 * EpidemicModelLayout found in the item view. The constructor looks up that layout and styles the
 * background container once. updateCardData checks the entry's type and bean, then logs and
 * returns early on any missing piece.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.epidemic;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.beans.EpidemicBean;
import com.huawei.vassistant.platform.ui.mainui.view.template.epidemic.view.EpidemicModelLayout;

import org.jetbrains.annotations.NotNull;

/**
 * 疫情信息卡片 ViewHolder
 */
public class EpidemicCardViewHolder extends BaseViewHolder {
    public EpidemicModelLayout modelLayout;

    public EpidemicCardViewHolder(@NonNull @NotNull View itemView, int scenes) {
        super(itemView, scenes);
        // findViewById gives null if the inflated layout lacks layout_model, so the layout chosen
        // by the creator must contain it.
        modelLayout = itemView.findViewById(R.id.layout_model);
        ViewUtil.applyCardBackground(itemView.findViewById(R.id.card_bg_container));
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (viewEntry == null) {
            VaLog.i("EpidemicCardViewHolder", "viewEntry is null!");
            return;
        }
        // Plain ViewEntry objects, which the creator returns when parsing yields no bean, stop
        // here.
        if (!(viewEntry instanceof EpidemicViewEntry)) {
            VaLog.i("EpidemicCardViewHolder", "viewEntry is not EpidemicViewEntry!");
            return;
        }
        EpidemicBean epidemicBean = ((EpidemicViewEntry) viewEntry).getEpidemicBean();
        if (epidemicBean == null) {
            VaLog.i("EpidemicCardViewHolder", "EpidemicBean is null!");
            return;
        }
        // Record type 123 equals the creator's template id; it is set only when there is a bean to
        // show.
        CommonOperationReport.setRecordType(123);
        modelLayout.setModelData(epidemicBean);
    }
}
