package com.huawei.hiscenario.mine.viewmodel.action;

import android.content.Intent;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.viewmodel.command.ExecuteStatusFromListenerCommand;

/**
 * A running-state broadcast of the scenario engine; the card it names takes on the new state.
 */
public class ExecuteStatusFromListenerAction extends ExecuteStatusFromListenerCommand {
    final Intent mIntent;

    public ExecuteStatusFromListenerAction(Intent intent) {
        this.mIntent = intent;
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.getViewModel().updateExecuteStatus(this.mIntent);
    }
}
