package com.huawei.hiscenario;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.helper.EAValidationHelper;
import com.huawei.hiscenario.service.bean.scene.ScenarioDetail;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.util.ToastHelper;

/**
 * Toggle of an auto-execute card on the mine page. Turning it off always flips it; turning it on
 * flips it only when its events and actions are usable (type 0), else a toast points to the detail
 * page: type 2 has no usable action, any other type no usable event.
 */
public final class CardToggleHandler {
    private CardToggleHandler() {
    }

    public static void handle(ScenarioDetail scenarioDetail, MineViewModel viewModel, int position, boolean isOn) {
        if (isOn) {
            viewModel.cardManager.toggleCard(position);
            return;
        }
        int actionType = EAValidationHelper.getEventActionEffectiveness(scenarioDetail, false);
        if (actionType == 0) {
            viewModel.cardManager.toggleCard(position);
        } else if (actionType == 2) {
            ToastHelper.showToast(R.string.hiscenario_no_executable_action_please_config_in_detailPage);
        } else {
            ToastHelper.showToast(R.string.hiscenario_no_available_event_please_config_in_detailPage);
        }
    }
}
