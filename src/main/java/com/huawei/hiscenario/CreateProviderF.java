package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "add parallel flow" row of the create list.
 */
public class CreateProviderF extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_ADD_FLOW;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_add_flow;
    }
}
