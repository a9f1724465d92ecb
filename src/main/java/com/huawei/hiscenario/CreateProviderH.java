package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "add action" row of the create list.
 */
public class CreateProviderH extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ADD_ACTION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_addaction;
    }
}
