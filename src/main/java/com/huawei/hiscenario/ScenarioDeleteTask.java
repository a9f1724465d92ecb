/*
 * Deletes a scenario through FGCUtils, then drops its card from the host and its brief from the
 * host's view model, and finally reports true to the callback when one was given.
 */
package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.util.FGCUtils;

import java.util.List;

public class ScenarioDeleteTask extends ScenarioOperation {

    public ScenarioDeleteTask(String scenarioId, List<String> senceLogos, Function<Boolean, Void> callback, boolean isFgc) {
        super(scenarioId, senceLogos, callback, isFgc);
    }

    @Override
    public void execute(CardDataHost host) {
        FGCUtils.INSTANCE.deleteScenario(scenarioId, sceneLogos, isFgc);
        host.onCardRemoved(scenarioId);
        host.getViewModel().removeBrief(scenarioId);
        if (callback != null) {
            callback.apply(true);
        }
    }
}
