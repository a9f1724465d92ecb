package com.huawei.hiscenario;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "then" action row of a create group, drawn like an action.
 */
public class IfElseProviderB extends BaseShowDataProvider<ShowData> {
    public IfElseProviderB(Fragment fragment, DialogFragmentStateListener listener) {
        super(fragment, listener);
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_THEN_ACTION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_action;
    }

    @Override
    protected int getBindType() {
        return ShowData.TYPE_ACTION;
    }
}
