package com.huawei.hiscenario;

import android.content.Intent;
import android.view.View;

import com.huawei.hiscenario.create.SceneCreateActivity;
import com.huawei.hiscenario.discovery.search.ScenarioSearchActivity;
import com.huawei.hiscenario.service.common.hianalytics.BiUtils;
import com.huawei.hiscenario.util.IntentJumpUtil;

/**
 * "Create scene" on the search page without results opens the scene editor (request 4999).
 */
public class CreateSceneClickListener2 implements View.OnClickListener {
    public final ScenarioSearchActivity activity;

    public CreateSceneClickListener2(ScenarioSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BiUtils.getHiScenarioClick("click_discovery_search_create_scene_scenario", "page_discovery_search_scenario",
            "", "", "succ", "", "");
        IntentJumpUtil.jumpForResult(activity, "page_discovery_search_scenario",
            new Intent(activity, SceneCreateActivity.class), 4999, false);
    }
}
