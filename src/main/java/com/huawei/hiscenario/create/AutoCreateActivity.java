/*
 * Scene design activity for automation cards that merges a voice event into the scenario detail
 * through ScenarioDataUtil.doMergeVoiceEvent4Auto. This happens both after the parent's scene data
 * setup and after a rename, and only for AUTO_AND_MANUAL cards with a non-empty card id. Both
 * paths use viewModel and oldTitle from SceneCreateActivity.
 */
package com.huawei.hiscenario.create;

import android.text.TextUtils;

import com.huawei.hiscenario.detail.helper.ScenarioDataUtil;
import com.huawei.hiscenario.service.bean.scene.ScenarioCard;

import java.util.Objects;

/**
 * 自动化卡片类型 场景设计页 Activity
 *
 */
public class AutoCreateActivity extends SceneCreateActivity {

    @Override
    public final void onRenameResult(String name) {
        // A rename to the same title, including null to null under Objects.equals, does nothing.
        if (Objects.equals(oldTitle, name)) {
            return;
        }
        // Any null link in the view model, detail or card chain skips the merge silently.
        if (viewModel != null && viewModel.getScenarioDetail() != null
            && viewModel.getScenarioDetail().getScenarioCard() != null) {
            int type = viewModel.getScenarioDetail().getScenarioCard().getType();
            String scenarioCardId = viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId();
            if (!TextUtils.isEmpty(scenarioCardId) && type == ScenarioCard.CardType.AUTO_AND_MANUAL.value()) {
                // The merge uses the new name, not the card's stored title.
                ScenarioDataUtil.doMergeVoiceEvent4Auto(viewModel.getScenarioDetail(), name, scenarioCardId);
            }
        }
    }

    @Override
    public final void initSceneData() {
        // The parent's setup runs first; the merge then uses the card's current title.
        super.initSceneData();
        if (viewModel != null && viewModel.getScenarioDetail() != null
            && viewModel.getScenarioDetail().getScenarioCard() != null) {
            int type = viewModel.getScenarioDetail().getScenarioCard().getType();
            String scenarioName = viewModel.getScenarioDetail().getScenarioCard().getTitle();
            String scenarioCardId = viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId();
            if (!TextUtils.isEmpty(scenarioCardId) && type == ScenarioCard.CardType.AUTO_AND_MANUAL.value()) {
                ScenarioDataUtil.doMergeVoiceEvent4Auto(viewModel.getScenarioDetail(), scenarioName, scenarioCardId);
            }
        }
    }
}
