package com.huawei.hiscenario;

import android.content.Intent;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * A running-state broadcast of a manual scene; the page's card takes on the new state.
 */
public class ManualStateEvent extends Command {
    private final Intent intent;

    public ManualStateEvent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void execute(Object host) {
        ((CardDataHost) host).getViewModel().fillCardsFromIntent(intent);
    }
}
