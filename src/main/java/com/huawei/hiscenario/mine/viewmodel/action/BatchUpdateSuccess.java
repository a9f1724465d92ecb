/*
 * Applies a successful batch refresh to the executor: it reports the result, gives the scenario
 * briefs to the view model, runs the executor's batch update and then starts GIF icon downloads
 * for those same briefs.
 */
package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.utils.GifDownLoader;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;

import java.util.List;

public class BatchUpdateSuccess extends BatchUpdateAction {
    final List<ScenarioBrief> mScenarioBriefs;

    public BatchUpdateSuccess(boolean isSwipeRefresh, List<ScenarioBrief> scenarioBriefs) {
        super(isSwipeRefresh);
        this.mScenarioBriefs = scenarioBriefs;
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.onRefreshFragmentsResult(true, true);
        // The view model receives the briefs before batchUpdate is called on the executor.
        iExecutor.getViewModel().batchUpdateCards(this.mScenarioBriefs);
        iExecutor.batchUpdate();
        GifDownLoader.getInstance().downloadGifIconAsync(this.mScenarioBriefs);
    }
}
