package com.huawei.hiscenario;

import androidx.fragment.app.Fragment;

import com.huawei.hiscenario.common.dialog.DialogFragmentStateListener;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.create.bean.ShowData;

/**
 * The "else" action row of a detail group, drawn like an action.
 */
public class IfElseThirdProvider extends BaseShowDataProvider<ShowData> {
    public IfElseThirdProvider(Fragment fragment, DialogFragmentStateListener listener) {
        super(fragment, listener);
    }

    @Override
    public int getItemViewType() {
        return ShowData.TYPE_ELSE_ACTION;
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
