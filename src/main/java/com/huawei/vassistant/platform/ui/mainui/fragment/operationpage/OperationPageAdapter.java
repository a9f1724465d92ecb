/*
 * Adds one view type to IaRecyclerViewAdapter: type 65 gets the button layout with a
 * ButtonCardViewHolder. Every other type is created by the base adapter.
 */
package com.huawei.vassistant.platform.ui.mainui.fragment.operationpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.mainui.view.adapter.IaRecyclerViewAdapter;

import java.util.List;

/**
 * 运营信息流数据适配器
 */
public class OperationPageAdapter extends IaRecyclerViewAdapter {
    /**
     * OperationPageAdapter
     *
     * @param context context
     * @param entries cardList
     * @param cardWidth cardWidth
     */
    public OperationPageAdapter(Context context, List<ViewEntry> entries, int cardWidth,
        int mode) {
        // The mode is passed to the base adapter unchanged; BaseOperationFragment passes 4. The
        // button holder below receives the inherited mHolderMode.
        super(context, entries, cardWidth, mode);
    }

    /**
     * create view holder
     *
     * @param parent parent
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 65) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the parent
            // is passed only for layout parameters.
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.va_listitem_button, parent, false);
            return new ButtonCardViewHolder(view, mHolderMode);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
