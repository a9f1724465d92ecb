package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.util.FGCUtils;

import java.util.List;

public class DeleteOneSuccess extends DeleteAction {
    public DeleteOneSuccess(String str, List<String> list, boolean z) {
        super(str, list, z);
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.deletionFinish();
        // FGCUtils removes the scenario before the animation and before the view model's final
        // card removal. The callback gets true last.
        FGCUtils.INSTANCE.deleteScenario(this.mScenarioId, this.mVaIds, this.mSupportVa);
        iExecutor.deleteWithAnimation(this.mScenarioId);
        iExecutor.hideProgressLayout();
        iExecutor.getViewModel().deleteOneCardFinally(this.mScenarioId);
        andThen(true);
    }

    public DeleteOneSuccess(String str, List<String> list, Function<Boolean, Void> function, boolean z) {
        super(str, list, function, z);
    }
}
