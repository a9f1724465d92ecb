package com.huawei.hiscenario;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "if" condition row of a create group, drawn like a global condition.
 */
public class IfElseProviderA extends BaseShowDataProvider<ShowData> {
    public IfElseProviderA(Fragment fragment, DialogFragmentStateListener listener) {
        super(fragment, listener);
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_IF_CONDITION;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hiscenario_item_scenedetail_global_condition;
    }

    @Override
    protected int getBindType() {
        return ShowData.TYPE_DETAIL_GLOBAL_CONDITION;
    }
}
