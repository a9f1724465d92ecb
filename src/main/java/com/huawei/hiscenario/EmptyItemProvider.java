package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The expand/collapse row of the detail list.
 */
public class EmptyItemProvider extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_EXPAND;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_expand;
    }
}
