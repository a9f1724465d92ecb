package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * A change of the scene data sync state, run against the page.
 */
public abstract class SyncCommand extends Command {
}
