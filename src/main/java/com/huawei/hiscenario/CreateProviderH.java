package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The head of the "add action" rows.
 */
public class CreateProviderH extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ACTION_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_addaction_head;
    }
}
