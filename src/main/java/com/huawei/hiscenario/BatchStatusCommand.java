package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.MineViewModel;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

import java.util.Map;

/**
 * Running states queried from the scenario engine, by card id; the page's cards take them on.
 */
public class BatchStatusCommand extends Command {
    private final Map<String, Boolean> statusMap;

    public BatchStatusCommand(Map<String, Boolean> statusMap) {
        this.statusMap = statusMap;
    }

    @Override
    public void execute(Object host) {
        if (statusMap == null) {
            return;
        }
        MineViewModel viewModel = ((MineCardCallback) host).getViewModel();
        for (Map.Entry<String, Boolean> entry : statusMap.entrySet()) {
            viewModel.cardManager.setRunningState(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }
}
