package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The head of the "add trigger" rows.
 */
public class CreateProviderG extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ADD_TRIGGER_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_addtrigger_head;
    }
}
