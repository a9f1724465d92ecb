package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.mine.viewmodel.command.DeleteCommand;

import java.util.List;

public abstract class DeleteAction extends DeleteCommand {
    Function<Boolean, Void> mAndThen;
    final String mScenarioId;
    boolean mSupportVa;
    final List<String> mVaIds;

    public DeleteAction(String str, List<String> list, boolean z) {
        this.mScenarioId = str;
        this.mVaIds = list;
        this.mSupportVa = z;
    }

    /**
     * Passes the outcome to the optional callback. When the callback is absent this does nothing,
     * so subclasses can call it unconditionally.
     */
    public void andThen(boolean z) {
        Function<Boolean, Void> function = this.mAndThen;
        if (function != null) {
            function.apply(z);
        }
    }

    public DeleteAction(String str, List<String> list, Function<Boolean, Void> function, boolean z) {
        this(str, list, z);
        this.mAndThen = function;
    }
}
