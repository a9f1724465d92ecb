package com.huawei.hiscenario;

import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

import java.util.List;

/**
 * The briefs left by a filter of the mine page: the page shows their cards.
 */
public class FilterOperation extends ScenarioOperation {
    private final List<ScenarioBrief> briefs;

    public FilterOperation(boolean fromWeb, List<ScenarioBrief> briefs) {
        super();
        this.briefs = briefs;
    }

    @Override
    public void execute(CardDataHost host) {
        host.getViewModel().replaceBriefs(briefs);
        ((MineCardCallback) host).onCardsRefreshed(true);
    }
}
