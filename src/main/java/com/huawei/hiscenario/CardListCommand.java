package com.huawei.hiscenario;

import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

/**
 * A new card list for the page to show.
 */
public abstract class CardListCommand extends Command {
}
