package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * A navigation step the mine page takes for its presenter.
 */
public abstract class MineCardAction extends Command {
    public abstract void onAction(CardDataHost host);

    @Override
    public void execute(Object host) {
        onAction((CardDataHost) host);
    }
}
