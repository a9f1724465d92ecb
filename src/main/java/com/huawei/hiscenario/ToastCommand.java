package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * A message for the user, shown by the page.
 */
public abstract class ToastCommand extends Command {
}
