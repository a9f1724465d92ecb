package com.huawei.hiscenario.mine.viewmodel.command;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

public abstract class BatchUpdateCommand extends Command {
    public abstract void act(IExecutor executor);

    @Override
    public void execute(Object host) {
        act((IExecutor) host);
    }
}
