package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.SceneCreateFragment;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

/**
 * The created trigger (event) row (the fragment's eventProvider).
 */
public class CreateProviderQ extends BaseShowDataProvider<ShowData> {
    public final CreateListener createListener;

    public CreateProviderQ(SceneCreateFragment fragment, UpLoadBundle uploadBundle, CreateListener createListener) {
        super(fragment, null, uploadBundle);
        this.createListener = createListener;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_TRIGGER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_trigger;
    }
}
