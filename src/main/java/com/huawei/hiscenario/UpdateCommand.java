package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * A change to one card, posted by the page's controls and run against the page.
 */
public abstract class UpdateCommand extends Command {
}
