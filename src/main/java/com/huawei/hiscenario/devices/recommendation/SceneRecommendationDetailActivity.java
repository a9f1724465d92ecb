/*
 * Extends the discovery scene detail page so that it carries a template id and a card position
 * through the page. Both values are read from the launching intent and written back unchanged into
 * the result intent, with result code 5004.
 */
package com.huawei.hiscenario.devices.recommendation;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiscenario.discovery.DiscoverySceneDetailActivity;
import com.huawei.hms.ui.SafeIntent;

/**
 * Recommendation detail page.
 *
 */
public class SceneRecommendationDetailActivity extends DiscoverySceneDetailActivity {

    public long sceneTemplateId;

    public int cardPosition;

    @Override
    public final String getPageId() {
        return "page_scene_detail_scenario";
    }

    @Override
    public final String getLastPageId() {
        return super.getLastPageId();
    }

    @Override
    public final void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        SafeIntent intent = new SafeIntent(getIntent());
        // Both extras default to -1 when absent, and that -1 is what the caller gets back.
        sceneTemplateId = intent.getLongExtra("SCENE_TEMPLATE_ID", -1L);
        cardPosition = intent.getIntExtra("SCENE_CARD_POSITION", -1);
    }

    @Override
    public final void setBackResult() {
        Intent intent = new Intent();
        intent.putExtra("SCENE_TEMPLATE_ID", sceneTemplateId);
        intent.putExtra("SCENE_CARD_POSITION", cardPosition);
        setResult(5004, intent);
    }
}
