package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "add trigger" row of the create list.
 */
public class CreateProviderO extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ADD_TRIGGER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_addtrigger;
    }
}
