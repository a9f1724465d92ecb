package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * The user has no scene at all: the page sends the user to the discovery page.
 */
public class EmptyListAction extends Command {
    @Override
    public void execute(Object host) {
        ((IExecutor) host).jumpToDiscoveryPage();
    }
}
