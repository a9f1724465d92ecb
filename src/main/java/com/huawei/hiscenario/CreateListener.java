package com.huawei.hiscenario;

import com.huawei.hiscenario.SceneCreateState;
import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.create.bean.ItemClickBean;

/**
 * Handed to the create list's item providers: a click on a row goes to the create fragment
 * through the "CREATE_CLICK_FOR_ITEM_VIEW" event it subscribes to.
 */
public class CreateListener {
    private final SceneCreateState state;

    public CreateListener(SceneCreateState state) {
        this.state = state;
    }

    public void onItemClick(ItemClickBean bean) {
        LifeCycleBus.getInstance().publish("CREATE_CLICK_FOR_ITEM_VIEW", bean);
    }

    public SceneCreateState getState() {
        return state;
    }
}
