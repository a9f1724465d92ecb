package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The action head of the detail list.
 */
public class FooterItemProvider extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ACTION_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_action_head;
    }
}
