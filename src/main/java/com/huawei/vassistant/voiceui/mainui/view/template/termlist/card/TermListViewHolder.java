/*
 * Binds a TermListViewEntry to the card layout and shows its terms in a two-column grid. The
 * adapter is kept between updates, so an unchanged term list only refreshes its enabled state
 * instead of being rebuilt.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.termlist.card;

import androidx.recyclerview.widget.GridLayoutManager;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.common.util.ViewUtil;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.databinding.TermListCardLayoutBinding;
import com.huawei.vassistant.voiceui.mainui.view.template.termlist.bean.TermListViewEntry;

import java.util.Objects;

/**
 * TermList ViewHolder
 *
 */
public class TermListViewHolder extends BaseViewHolder {
    public final TermListCardLayoutBinding binding;
    public TermListAdapter adapter;

    public TermListViewHolder(TermListCardLayoutBinding binding, int cardType) {
        super(binding.getRoot(), cardType);
        this.binding = binding;
        // The card background is applied once, when the holder is built, not on each update.
        ViewUtil.applyCardBackground(binding.getRoot());
    }

    @Override
    public void updateCardData(ViewEntry entry) {
        if (!(entry instanceof TermListViewEntry)) {
            return;
        }
        // Sets the operation-report record type to the term-list card on every update, including
        // updates that return early below.
        CommonOperationReport.setRecordType("encyclopedia-terms");
        TermListViewEntry viewEntry = (TermListViewEntry) entry;
        binding.setInfo(viewEntry);
        // 数据相同时不重建列表，只刷新可用状态
        if (adapter != null && Objects.equals(adapter.getData(), viewEntry.getItems())) {
            adapter.setEnabled(entry.isEnabled());
            return;
        }
        // When the data differ, a new two-span grid manager and a new adapter replace the old
        // ones.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        binding.termList.setLayoutManager(layoutManager);
        adapter = new TermListAdapter(viewEntry.getItems(), entry.isEnabled());
        binding.termList.setAdapter(adapter);
    }

    @Override
    public String getCardLabel() {
        return "TermsList";
    }

}
