package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The author row of the detail list.
 */
public class SpaceItemProvider extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CONDITION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_author;
    }
}
