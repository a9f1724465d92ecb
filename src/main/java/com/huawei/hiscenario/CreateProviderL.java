package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The voice-command trigger row of the create list.
 */
public class CreateProviderL extends BaseShowDataProvider<ShowData> {
    @Override
    public int getItemViewType() {
        return ShowData.TYPE_CREATE_TRIGGER_VOICE;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenecreate_trigger_voice;
    }
}
