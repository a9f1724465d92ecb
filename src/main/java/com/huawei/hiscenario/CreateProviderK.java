package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "add trigger" row that opens the add-trigger dialog, drawn like an "add trigger" row.
 */
public class CreateProviderK extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_ADD_TRIGGER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_addtrigger;
    }

    @Override
    protected int getBindType() {
        return ShowData.TYPE_ADD_TRIGGER;
    }
}
