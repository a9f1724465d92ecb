package com.huawei.hiscenario;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The head of a flow's actions in the create list: its add button opens the action picker.
 */
public class CreateProviderN extends BaseShowDataProvider<ShowData> {
    public CreateProviderN(Fragment fragment) {
        super(fragment, null);
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ACTION_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_action_head;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ShowData item) {
        super.convert(helper, item);
        helper.itemView.findViewById(R.id.iv_head_add).setOnClickListener(new AddActionClickListener(this, item));
    }
}
