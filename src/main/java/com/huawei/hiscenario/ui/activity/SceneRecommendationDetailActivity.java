/*
 * Scene detail page that remembers which recommendation card opened it. onCreateImpl reads the
 * template id and card position from the launching intent, and setDefaultResult hands both back to
 * the caller with result code 5004.
 */
package com.huawei.hiscenario.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiscenario.ui.fragment.discovery.DiscoverySceneDetailActivity;
import com.huawei.hms.ui.SafeIntent;

import org.slf4j.LoggerFactory;

public class SceneRecommendationDetailActivity extends DiscoverySceneDetailActivity {
    public long templateId;
    public int cardPosition;

    static {
        LoggerFactory.getLogger(SceneRecommendationDetailActivity.class);
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        SafeIntent intent = new SafeIntent(this.getIntent());
        // Both extras default to -1 when missing, and in that case setDefaultResult sends back -1.
        this.templateId = intent.getLongExtra("SCENE_TEMPLATE_ID", -1L);
        this.cardPosition = intent.getIntExtra("SCENE_CARD_POSITION", -1);
    }

    @Override
    public String getLastPageId() {
        return super.getLastPageId();
    }

    @Override
    public void setDefaultResult() {
        Intent intent = new Intent();
        intent.putExtra("SCENE_TEMPLATE_ID", this.templateId);
        intent.putExtra("SCENE_CARD_POSITION", this.cardPosition);
        this.setResult(5004, intent);
    }

    @Override
    public String getPageId() {
        return "page_scene_detail_scenario";
    }
}
