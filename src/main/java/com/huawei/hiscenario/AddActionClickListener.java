/*
 * Handles a debounced tap on an item's add-action control by publishing an ItemClickBean tagged
 * ADD_ACTION on the lifecycle bus. The bean carries the tapped view and the item's adapter
 * position.
 */
package com.huawei.hiscenario;

import android.view.View;

import com.huawei.hiscenario.common.util.LifeCycleBus;
import com.huawei.hiscenario.create.bean.ItemClickBean;
import com.huawei.hiscenario.create.bean.ShowData;
import com.huawei.hiscenario.util.MultiClickUtils;

public final class AddActionClickListener extends MultiClickUtils.AntiShakeListener {
    public final CreateProviderN provider;
    public final ShowData data;

    public AddActionClickListener(CreateProviderN provider, ShowData data) {
        this.provider = provider;
        this.data = data;
    }

    @Override
    public final void onEffectiveClick(View view) {
        // Taps are dropped for simulated scenarios and when the item's cannot-modify value is 2.
        if (!data.isSimulateScenarioFlag() && data.getEaCannotModify() != 2) {
            int itemPosition = provider.getAdapter().getItemPosition(data);
            ItemClickBean bean = ItemClickBean.builder().clickView(view).clickTag("ADD_ACTION").position(itemPosition)
                    .build();
            LifeCycleBus.getInstance().publish("CREATE_CLICK_FOR_ITEM_VIEW", bean);
        }
    }
}
