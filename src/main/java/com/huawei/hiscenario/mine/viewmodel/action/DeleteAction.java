/*
 * Base for deletion results that carry the deleted scenario's id, its VA id list, the VA support
 * flag and an optional callback that subclasses fire through andThen once their own steps are
 * done.
 */
package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.mine.viewmodel.command.DeleteCommand;

import java.util.List;

public abstract class DeleteAction extends DeleteCommand {
    Function<Boolean, Void> mAndThen;
    final String mScenarioId;
    boolean mSupportVa;
    final List<String> mVaIds;

    public DeleteAction(String scenarioId, List<String> vaIds, boolean supportVa) {
        this.mScenarioId = scenarioId;
        this.mVaIds = vaIds;
        this.mSupportVa = supportVa;
    }

    /**
     * Forwards the outcome to the callback; when none was given, as with the three-argument
     * constructor, it does nothing, and the callback's return value is always ignored.
     */
    public void andThen(boolean success) {
        Function<Boolean, Void> function = this.mAndThen;
        if (function != null) {
            function.apply(success);
        }
    }

    public DeleteAction(String scenarioId, List<String> vaIds, Function<Boolean, Void> function, boolean supportVa) {
        this(scenarioId, vaIds, supportVa);
        this.mAndThen = function;
    }
}
