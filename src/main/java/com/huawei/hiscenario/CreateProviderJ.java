package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "add action" row that opens the add-action dialog, drawn like an "add action" row.
 */
public class CreateProviderJ extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_ADD_ACTION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_addaction;
    }

    @Override
    protected int getBindType() {
        return ShowData.TYPE_ADD_ACTION;
    }
}
