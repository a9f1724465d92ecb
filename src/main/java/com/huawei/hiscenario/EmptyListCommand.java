package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * The user has no scene at all: the page sends the user to the discovery page.
 */
public class EmptyListCommand extends Command {
    @Override
    public void execute(Object host) {
        ((MineCardCallback) host).onGoToDiscovery();
    }
}
