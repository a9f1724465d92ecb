package com.huawei.hiscenario;

import com.huawei.hiscenario.callbacks.EnableScenarioCallback;
import com.huawei.hiscenario.mine.repository.CardRepository;
import com.huawei.hiscenario.mine.repository.MVVMCardRepository;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;

/**
 * The user switched an auto card on or off: the card shows the new state at once, the cloud is
 * told, and the card goes back to the old state if the cloud refuses.
 */
public class CardEnableAction extends UpdateCommand {
    private final String cardId;
    private final boolean enabled;

    public CardEnableAction(String cardId, boolean enabled) {
        this.cardId = cardId;
        this.enabled = enabled;
    }

    @Override
    public void execute(Object host) {
        MineViewModel viewModel = ((MineCardCallback) host).getViewModel();
        viewModel.updateCardToggle(cardId, enabled);
        CardRepository.updateScenarioStatus(cardId, enabled, new EnableScenarioCallback() {
            @Override
            public void onSuccess(String scenarioId, boolean isEnabled) {
                MVVMCardRepository.updateScenarioEnabled(scenarioId, isEnabled);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                HiScenario.INSTANCE.runOnUiThread(() -> viewModel.updateCardToggle(cardId, !enabled));
            }
        }, true);
    }
}
