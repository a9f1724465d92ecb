/*
 * Picks a single scenario with no enable flag and returns its id and title to the activity that
 * opened this screen. onCreateImpl copies SceneExecuteSelectActivity.selectedScenarios and filters
 * it by app and item type. It then binds the list to a SceneEnableCardAdapter whose clicks go to a
 * ManualSceneItemClickListener. SceneExecuteSelectActivity starts this screen with request code
 * 1003 and relays its RESULT_OK intent onward.
 */
package com.huawei.wisescenario.fragment.create.basecapability.controlscene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.AccountUtils;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.ManualSceneItemClickListener;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.multiscreen.DensityUtils;
import com.huawei.hiscenario.common.multiscreen.ScreenType;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.hiscenario.ui.adapter.SceneEnableCardAdapter;
import com.huawei.hiscenario.ui.view.CardRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ManualSceneSelectActivity extends AutoResizeToolbarActivity {
    public static final Logger LOGGER = LoggerFactory.getLogger(ManualSceneSelectActivity.class);

    public CardRecyclerView recyclerView;
    public ImageButton backButton;
    public List<ScenarioBrief> scenarioBriefs = new ArrayList<>();
    public SceneEnableCardAdapter adapter;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_scenario);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.updateMargins(layoutManager);
        toolbar.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        toolbar.setRightDrawable(-1);
        toolbar.setTitle(R.string.hiscenario_create_select_scene_title);
        // This copy is what gets filtered, so removals never touch the static list. The hasAlpha
        // flags set later still land on the shared ScenarioBrief objects.
        scenarioBriefs.addAll(SceneExecuteSelectActivity.selectedScenarios);
        backButton = toolbar.getLeftImageButton();
        int backgroundColor = ContextCompat.getColor(this, R.color.hiscenario_color_sub_background);
        ScreenUtils.getInstance().setNavAndStatusBarColor(backgroundColor, this);
        setupBackButton();

        recyclerView.updateMargins(layoutManager);
        recyclerView.setAnimation(false);
        // Filtering runs before the adapter is created, so the adapter only ever receives the kept
        // items.
        filterScenarios();
        adapter = new SceneEnableCardAdapter(scenarioBriefs, this, recyclerView, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new ManualSceneItemClickListener(this));


        LinearLayout.LayoutParams layoutParams = FindBugs.cast(contentLayout.getLayoutParams());
        // Pads in non-magic landscape get a fixed side margin
        int marginPixels = layoutManager.getScreenType() == ScreenType.SCREEN_PAD && !DensityUtils.isPadLandscapeMagic(this) ? 120 : 0;
        layoutParams.setMarginStart(marginPixels);
        layoutParams.setMarginEnd(marginPixels);

        if(layoutManager.isScreenNormal()){
            // A normal screen makes the content root match its parent in both directions.
            contentRoot.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * The removal predicate keeps same-app briefs whose item type is not 3, which is the reverse
     * of the automatic picker, where type 1 is dropped. Only type 0 briefs get hasAlpha. Example:
     * a same-app type 1 brief stays and is left unmarked here, while the automatic picker would
     * remove it.
     */
    public final void filterScenarios() {
        if (scenarioBriefs == null) {
            LOGGER.error("the mScenarioBriefs is null");
            return;
        }
        String appId = AccountUtils.appId;
        // Drop items of type 3 and items that belong to another app
        CollectionUtils.removeIf(scenarioBriefs, brief -> brief.getItemType() == 3 || !Objects.equals(appId, brief.getAppId()));
        CollectionUtils.forEach(scenarioBriefs, brief -> {
            if (brief.getItemType() == 0) {
                brief.setHasAlpha(true);
            }
        });
    }

    private void onBackClick(View view) {
        // Unlike the automatic picker's back button, this one goes through onBackPressed rather
        // than calling finish directly.
        onBackPressed();

    }

    /**
     * The caller reaches this result in onActivityResult under request code 1003, and from there
     * it passes through onResult before going further up.
     */
    public void returnResult(ScenarioBrief scenarioBrief) {
        Intent intent = new Intent();
        intent.putExtra("scenarioId", scenarioBrief.getScenarioCardId());
        intent.putExtra("scenarioTitle", scenarioBrief.getTitle());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(view -> onBackClick(view));
    }
}
