package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "scene created" row of the create list.
 */
public class CreateProviderM extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_SCENE_SUCCESS;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_done;
    }
}
