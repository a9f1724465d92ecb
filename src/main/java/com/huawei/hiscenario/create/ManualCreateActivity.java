/*
 * Manual-card design activity that supplies ManualCreateFragment, its draft cache and version keys
 * and its raw template resource. After the parent's data setup and after a rename, it merges a
 * voice event with doMergeVoiceEvent4Manual, except for cards whose type is 7.
 */
package com.huawei.hiscenario.create;

import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.detail.helper.ScenarioDataUtil;

import java.util.Objects;

/**
 * The activity of manual scene card
 *
 */
public class ManualCreateActivity extends SceneCreateActivity {

    @Override
    public final SceneCreateFragment createSceneFragment() {
        // Returns a new fragment instance on each call.
        return new ManualCreateFragment();
    }

    @Override
    public final String getTemplateCacheKey() {
        // Key under which the manual-scene draft is cached; paired with the version key below.
        return "scenario_manual_draft";
    }

    @Override
    public final String getTemplateVersionKey() {
        return "scenario_manual_fgc_version";
    }

    @Override
    public final int getTemplateRawRes() {
        return R.raw.hiscenario_template_create_manual_scene;
    }

    @Override
    public final void onRenameResult(String name) {
        // A rename to the same title does nothing.
        if (Objects.equals(oldTitle, name)) {
            return;
        }
        if (viewModel != null && viewModel.getScenarioDetail() != null
            && viewModel.getScenarioDetail().getScenarioCard() != null) {
            // Type 7 cards are left untouched on rename, matching the initSceneData check.
            if (viewModel.getScenarioDetail().getScenarioCard().getType() == 7) {
                return;
            }
            // The card id is passed as it is, without the non-empty check used for automation
            // cards.
            String scenarioCardId = viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId();
            ScenarioDataUtil.doMergeVoiceEvent4Manual(viewModel.getScenarioDetail(), name, scenarioCardId);
        }
    }

    @Override
    public final void initSceneData() {
        // The parent's setup runs first, then the merge uses the card's current title.
        super.initSceneData();
        if (viewModel != null && viewModel.getScenarioDetail() != null
            && viewModel.getScenarioDetail().getScenarioCard() != null && (viewModel.getScenarioDetail()
            .getScenarioCard().getType() != 7)) {
            String scenarioName = viewModel.getScenarioDetail().getScenarioCard().getTitle();
            String scenarioCardId = viewModel.getScenarioDetail().getScenarioCard().getScenarioCardId();
            ScenarioDataUtil.doMergeVoiceEvent4Manual(viewModel.getScenarioDetail(), scenarioName, scenarioCardId);
        }
    }

}
