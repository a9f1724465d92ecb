/*
 * Binds a list of sub-list card titles, styling each one for the screen layout and marking the
 * selected entry. convert looks up the title view and passes it to bindTitleStyle. That method
 * sets the text and scales its size. It also sets both the text colour and the row's selected
 * state from isSelect.
 */
package com.huawei.vassistant.platform.ui.help.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.util.SuperFontSizeUtil;
import com.huawei.vassistant.platform.ui.help.data.SubListCardData;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseAdapter;
import com.huawei.vassistant.platform.ui.help.view.recyclerview.BaseSkillViewHolder;

import java.util.List;

public class SkillCardTitleAdapter extends BaseAdapter<SubListCardData, BaseSkillViewHolder> {
    public Context context;

    public SkillCardTitleAdapter(int layoutId, List<SubListCardData> dataList, Context context) {
        super(layoutId, dataList);
        this.context = context;
    }

    /**
     * Uses the position as the item id, so ids follow positions rather than the data, and
     * reordering items changes them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public final void bindTitleStyle(SubListCardData data, BaseSkillViewHolder holder, TextView title) {
        // Null data leaves the title and the row's selected state as they were last bound.
        if (data == null) {
            return;
        }
        title.setText(data.getCardTitle());
        // Phone layouts pass 2.5f to the font scaler and other layouts pass 2.0f.
        if (IaUtils.isPhoneScreenLayout()) {
            SuperFontSizeUtil.scaleTextSizeFromRes(title, R.dimen.emui_text_size_subtitle3, 2.5f);
        } else {
            SuperFontSizeUtil.scaleTextSizeFromRes(title, R.dimen.emui_text_size_subtitle3, 2.0f);
        }
        // Both branches set the colour and the selected state, so a reused row never keeps the
        // highlight of an item that was selected earlier.
        if (data.isSelect()) {
            title.setTextColor(context.getResources().getColor(R.color.emui_activated, context.getTheme()));
            holder.itemView.setSelected(true);
        } else {
            title.setTextColor(context.getResources().getColor(R.color.emui_color_text_secondary, context.getTheme()));
            holder.itemView.setSelected(false);
        }
    }

    @Override
    public void convert(BaseSkillViewHolder holder, int position, SubListCardData data) {
        if (holder == null) {
            return;
        }

        ClassUtil.castNonNullToOptional(holder.getView(R.id.card_title_tv), TextView.class).ifPresent(title -> {
            bindTitleStyle(data, holder, title);
        });
    }
}
