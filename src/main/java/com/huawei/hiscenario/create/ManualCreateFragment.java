/*
 * Design fragment for manual scenes that allows creation once any flow holds an action or a
 * condition, and builds its SceneCreateState with the last flag set to true.
 */
package com.huawei.hiscenario.create;

import com.huawei.hiscenario.SceneCreateState;
import android.os.Handler;

import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioInfo;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * 手动事件类型 场景设计页 Fragment
 *
 */
public class ManualCreateFragment extends SceneCreateFragment {
    @Override
    public final boolean canCreate() {
        // Returns true at the first flow with a non-empty action or condition list; an empty flow
        // list gives false.
        List<ScenarioInfo> flows = createState.getScenarioDetail().getFlow();
        for (int i = 0; i < flows.size(); i++) {
            ScenarioInfo flowItem = flows.get(i);
            if (CollectionUtils.isNotEmpty(flowItem.getActions())) {
                return true;
            }
            if (CollectionUtils.isNotEmpty(flowItem.getConditions())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final SceneCreateState createStateFor(SceneCreateFragment sceneCreateFragment,
        HwRecyclerView hwRecyclerView, Handler handler) {
        // Supplies this fragment, the list and the handler to SceneCreateState, passing true as
        // the fourth argument.
        return new SceneCreateState(sceneCreateFragment, hwRecyclerView,
            handler, true);
    }
}
