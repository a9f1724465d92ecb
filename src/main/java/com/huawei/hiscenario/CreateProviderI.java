package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The manual trigger row of the create list, drawn like a created trigger.
 */
public class CreateProviderI extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_TRIGGER_MANUAL;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_trigger;
    }
}
