/*
 * Shows report reasons as single-line radio rows and forwards taps to a RadioItemClickListener
 * with the row's adapter position. Only item type 0 is registered and bound. Each row's checked
 * state comes from the item's isCheck, so a selection change must be written to the data and the
 * row rebound to persist.
 */
package com.huawei.hiscenario.features.ugc.adapter;

import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.RadioItemClickListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.service.bean.ugc.ReportReason;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UgcReportAdapter extends BaseMultiItemQuickAdapter<ReportReason, BaseViewHolder> {
    public RadioItemClickListener itemClickListener;

    public UgcReportAdapter(@Nullable ArrayList<ReportReason> data) {
        super(data);
        // Registers the layout for item type 0; items must report that type to get this layout.
        addItemType(0, R.layout.hiscenario_layout_ugc_single_line_text_radio_view);
    }

    public void setRadioItemClickListener(RadioItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public final void convert(@NotNull BaseViewHolder baseViewHolder, ReportReason ugcData) {
        // Rows with any other ui type are left unbound.
        if (ugcData.getUiType() == 0) {
            baseViewHolder.setText(R.id.reason_content, ugcData.getReason());
            RadioButton radioButton = baseViewHolder.getView(R.id.radioButton);
            LinearLayout linearLayout = baseViewHolder.getView(R.id.item_parent);
            radioButton.setChecked(ugcData.isCheck());
            baseViewHolder.setTextColor(R.id.reason_content,
                    this.getContext().getResources().getColor(R.color.hiscenario_black90));
            // The radio button and the whole row report the same position, so the listener need
            // not tell them apart.
            radioButton.setOnClickListener(v -> {
                RadioItemClickListener listener = this.itemClickListener;
                if (listener != null) {
                    listener.onItemClick(v, baseViewHolder.getAdapterPosition());
                }
            });
            linearLayout.setOnClickListener(v -> {
                RadioItemClickListener listener = this.itemClickListener;
                if (listener != null) {
                    listener.onItemClick(v, baseViewHolder.getAdapterPosition());
                }
            });
        }
    }
}
