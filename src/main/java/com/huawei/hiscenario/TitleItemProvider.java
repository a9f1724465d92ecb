package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The trigger head of the detail list.
 */
public class TitleItemProvider extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_TRIGGER_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_trigger_head;
    }
}
