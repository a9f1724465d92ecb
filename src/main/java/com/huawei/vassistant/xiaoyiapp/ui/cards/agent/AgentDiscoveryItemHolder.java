/*
 * Holds the four views of one agent discovery list item, an image plus title, subtitle and creator
 * texts, found once by id when the holder is created so the adapter binds them through the getters
 * without repeated lookups.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.agent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.xiaoyiapp.R;

/**
 * 数字人发现Item视图ViewHolder
 *
 */
public class AgentDiscoveryItemHolder extends RecyclerView.ViewHolder {

    public ImageView agentImage;

    public TextView titleView;

    public TextView subTitleView;

    public TextView creatorNameView;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public AgentDiscoveryItemHolder(View view) {
        super(view);
        agentImage = view.findViewById(R.id.agentImg);
        titleView = view.findViewById(R.id.titleText);
        subTitleView = view.findViewById(R.id.subTitleText);
        creatorNameView = view.findViewById(R.id.creatorNameText);
    }

    public TextView getCreatorNameView() {
        return creatorNameView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getImageView() {
        return agentImage;
    }

}
