/*
 * Renders a MedicineBean onto the medicine card. updateCardData records the card type for
 * reporting and binds the bean to the layout. Outside phone portrait it also adjusts the first
 * button through the column system helper. It then fills the article list through a new
 * MedicineListAdapter and refreshes the footer.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.medicine;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.common.util.HwColumnSystemHelper;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.databinding.MedicineCardBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.ListContentItem;
import com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans.MedicineBean;

import java.util.List;

public class MedicineViewHolder extends BaseViewHolder {
    public MedicineCardBinding binding;

    public MedicineViewHolder(@NonNull MedicineCardBinding viewBinding, int cardType) {
        super(viewBinding.getRoot(), cardType);
        this.binding = viewBinding;
        // The card background is applied once, at construction, not on each bind.
        ViewUtil.applyCardBackground(viewBinding.getRoot());
    }

    @Override
    public String getCardLabel() {
        return "Medicine";
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof MedicineBean)) {
            return;
        }
        // Both views are used below, so binding stops before any reporting if either one is
        // missing.
        if (binding.button1 == null || binding.lstPanel == null) {
            return;
        }

        // Report card type
        CommonOperationReport.setRecordType("encyclopedia-medicineInfo");

        // Set cardData
        MedicineBean item = (MedicineBean) viewEntry;
        binding.setInfo(item);
        // Outside phone portrait, the first button's width is set through the column system
        // helper.
        if (!VaUtils.isPhoneVertical()) {
            HwColumnSystemHelper.setColumnWidth(binding.button1, 1, 0);
        }

        List<ListContentItem> contentItems = item.getListContentItems();
        // With no list content, the adapter is cleared and the footer refreshed before returning.
        if (contentItems.isEmpty()) {
            binding.lstPanel.setAdapter(null);
            refreshFooter(viewEntry);
            return;
        }

        binding.lstPanel.setAdapter(new MedicineListAdapter(contentItems));
        // A fresh adapter and layout manager are set on every bind. With item animations off, rows
        // appear without animation when the list is replaced.
        binding.lstPanel.setLayoutManager(new LinearLayoutManager(context));
        binding.lstPanel.setItemAnimator(null);
        binding.executePendingBindings();
        refreshFooter(viewEntry);
    }
}
