/*
 * Binds one row of the detail popup menu in place of the base item adapter's binding. It shows the
 * row's string resource, tints it when a color resource is set, shows the delete view only for
 * checked items and applies one fixed background. It never reads the item's String title or icon.
 */
package com.huawei.hiscenario.detail.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.common.util.AppUtils;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.common.util.SizeUtils;
import com.huawei.hiscenario.core.R;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.List;

public final class DetailItemAdapter extends HwPopupWindow.ItemAdapter {
    public DetailItemAdapter(final List data) {
        super(data);
    }

    @Override
    public final void convert(@NonNull final BaseViewHolder holder, final HwPopupWindow.MenuItem2 item) {
        holder.setText(R.id.itemTextView, item.textRes);
        // -1 is the unset value for textColorRes; only the MenuItem2 constructor that takes a
        // color resource sets anything else.
        if (item.textColorRes != -1) {
            holder.setTextColor(R.id.itemTextView, getContext().getResources().getColor(item.textColorRes));
        }
        final HwTextView deleteView = holder.itemView.findViewById(R.id.itemTextDeteleView);
        if (item.checked) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        holder.itemView.setBackgroundResource(R.drawable.hiscenario_item_selected_indicator_right_16_normal);
        final RecyclerView.LayoutParams params = FindBugs.cast(holder.itemView.getLayoutParams());
        // Under large font scale only the top and bottom margins grow, by 10dp each; the side
        // margins stay at zero.
        if (AppUtils.isFontScaleL()){
            params.setMargins(0, SizeUtils.dp2px(10.0F), 0, SizeUtils.dp2px(10.0F));
            holder.itemView.setLayoutParams(params);
        }
    }
}
