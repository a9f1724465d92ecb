/*
 * Holder for the load-more card: it hands its view, an int and the parent view to BaseViewHolder
 * and binds no data.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 下拉更多卡片ViewHolder类
 *
 */
public class PullLoadMoreViewHolder extends BaseViewHolder {

    public PullLoadMoreViewHolder(View view, int paddingTop, ViewGroup parentView) {
        super(view, paddingTop, parentView);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
    }
}
