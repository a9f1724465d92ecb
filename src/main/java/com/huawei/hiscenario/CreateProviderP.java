package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

/**
 * The flow header of the create list (the fragment's headerProvider).
 */
public class CreateProviderP extends BaseShowDataProvider<ShowData> {
    public final CreateListener createListener;

    public CreateProviderP(SceneCreateFragment fragment, UpLoadBundle uploadBundle, CreateListener createListener) {
        super(fragment, null, uploadBundle);
        this.createListener = createListener;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_TRIGGER_HEAD;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_trigger_head;
    }

    @Override
    protected int getBindType() {
        return ShowData.TYPE_TRIGGER_HEAD;
    }
}
