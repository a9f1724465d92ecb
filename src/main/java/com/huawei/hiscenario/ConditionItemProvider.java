package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

/**
 * The global condition row of the detail list.
 */
public class ConditionItemProvider extends BaseShowDataProvider<ShowData> {
    public final DetailCallback callback;

    public ConditionItemProvider(DetailShowFragment fragment, UpLoadBundle uploadBundle, DetailCallback callback) {
        super(fragment, fragment.stateListener, uploadBundle);
        this.callback = callback;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_DETAIL_GLOBAL_CONDITION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_global_condition;
    }
}
