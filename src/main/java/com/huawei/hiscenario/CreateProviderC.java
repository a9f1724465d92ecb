package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

/**
 * The global condition row (the fragment's conditionProvider).
 */
public class CreateProviderC extends BaseShowDataProvider<ShowData> {
    public final CreateListener createListener;

    public CreateProviderC(SceneCreateFragment fragment, UpLoadBundle uploadBundle, CreateListener createListener) {
        super(fragment, null, uploadBundle);
        this.createListener = createListener;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_GLOBAL_CONDITION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_add_global_condition;
    }
}
