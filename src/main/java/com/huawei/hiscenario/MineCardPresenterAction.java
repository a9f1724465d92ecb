/*
 * Drops the presenter argument, and onAction does nothing for any host.
 */
package com.huawei.hiscenario;

public class MineCardPresenterAction extends MineCardAction {
    public MineCardPresenterAction(MineCardPresenter owner) {
        super();
    }

    @Override
    public void onAction(CardDataHost host) {
    }
}
