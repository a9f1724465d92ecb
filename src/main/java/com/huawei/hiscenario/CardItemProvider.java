package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.detail.DetailShowFragment;
import com.huawei.hiscenario.service.bean.scene.upload.UpLoadBundle;

/**
 * The trigger (event) row of the detail list.
 */
public class CardItemProvider extends BaseShowDataProvider<ShowData> {
    public final DetailCallback callback;

    public CardItemProvider(DetailShowFragment fragment, UpLoadBundle uploadBundle, DetailCallback callback) {
        super(fragment, fragment.stateListener, uploadBundle);
        this.callback = callback;
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_TRIGGER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_trigger;
    }
}
