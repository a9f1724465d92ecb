package com.huawei.hiscenario;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.ui.fragment.mine.viewmodel.command.Command;

import java.util.List;

/**
 * An operation on the user's scenes that the mine page carries out once the cloud answered.
 */
public abstract class ScenarioOperation extends Command {
    protected final String scenarioId;

    protected final List<String> sceneLogos;

    protected final Function<Boolean, Void> callback;

    protected final boolean isFgc;

    protected ScenarioOperation() {
        this(null, null, null, false);
    }

    protected ScenarioOperation(String scenarioId, List<String> sceneLogos, Function<Boolean, Void> callback,
        boolean isFgc) {
        this.scenarioId = scenarioId;
        this.sceneLogos = sceneLogos;
        this.callback = callback;
        this.isFgc = isFgc;
    }

    public abstract void execute(CardDataHost host);

    @Override
    public void execute(Object host) {
        execute((CardDataHost) host);
    }
}
