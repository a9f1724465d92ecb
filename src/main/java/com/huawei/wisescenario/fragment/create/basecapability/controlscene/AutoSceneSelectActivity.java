/*
 * Lists scenarios so the user can pick one together with an enable/disable choice, and hands that
 * pick back to the activity that opened this screen. onCreateImpl copies the shared
 * SceneExecuteSelectActivity.selectedScenarios list and filters it down to this app's eligible
 * items. It then shows the list through a SceneEnableCardAdapter whose item clicks go to an
 * AutoSceneItemClickListener. The result leaves through returnResult, which packs the scenario id,
 * title and enable flag into a RESULT_OK intent and closes the screen.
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
import com.huawei.hiscenario.AutoSceneItemClickListener;
import com.huawei.hiscenario.common.jdk8.CollectionUtils;
import com.huawei.hiscenario.SelectedBriefProvider;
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

public class AutoSceneSelectActivity extends AutoResizeToolbarActivity implements SelectedBriefProvider {

    public static final Logger LOGGER = LoggerFactory.getLogger(AutoSceneSelectActivity.class);

    public CardRecyclerView recyclerView;
    public ImageButton backButton;
    public List<ScenarioBrief> scenarioBriefs = new ArrayList<>();
    public SceneEnableCardAdapter adapter;

    public ScenarioBrief selectedBrief;
    public AutoSceneSelectActivity currentActivity;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_activity_auto_scenario);
        recyclerView = findViewById(R.id.recyclerView);

        toolbar.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        toolbar.setRightDrawable(-1);
        toolbar.setTitle(R.string.hiscenario_enable_disable_automatic_execution);

        backButton = toolbar.getLeftImageButton();
        int backgroundColor = ContextCompat.getColor(this, R.color.hiscenario_color_sub_background);
        ScreenUtils.getInstance().setNavAndStatusBarColor(backgroundColor, this);
        setupBackButton();
        // This list holds its own copy of the shared references, so removals in filterScenarios
        // leave the static list intact. setHasAlpha, however, changes the ScenarioBrief objects
        // themselves, and the static list holds those same objects.
        scenarioBriefs.addAll(SceneExecuteSelectActivity.selectedScenarios);

        recyclerView.updateMargins(layoutManager);
        recyclerView.setAnimation(false);
        // Filtering runs before the adapter is created, so the adapter only ever receives the kept
        // items.
        filterScenarios();
        adapter = new SceneEnableCardAdapter(scenarioBriefs, this, recyclerView, true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        adapter.setOnItemClickListener(new AutoSceneItemClickListener(this));

        LinearLayout subTitleLayout = findViewById(R.id.subTitle);
        LinearLayout.LayoutParams subTitleParams = FindBugs.cast(subTitleLayout.getLayoutParams());
        // The subtitle's start margin equals the card side margin used by the layout manager.
        subTitleParams.setMarginStart(layoutManager.getCardLRMargin());

        LinearLayout.LayoutParams layoutParams = FindBugs.cast(contentLayout.getLayoutParams());
        // Pads in non-magic landscape get a fixed side margin
        int marginPixels = layoutManager.getScreenType() == ScreenType.SCREEN_PAD && !DensityUtils.isPadLandscapeMagic(this) ? 120 : 0;
        layoutParams.setMarginStart(marginPixels);
        layoutParams.setMarginEnd(marginPixels);

        if (layoutManager.isScreenNormal()) {
            // On a normal screen the content root fills its parent in both directions, because -1
            // is MATCH_PARENT.
            contentRoot.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        }

        currentActivity = this;
    }

    /**
     * Works in two passes. The removal predicate keeps only briefs whose app id equals
     * AccountUtils.appId and whose item type is not 1. The second pass sets hasAlpha on type 0
     * briefs, and on type 3 briefs whose support version is the string "1" or "2". Example: a
     * same-app type 3 brief with version "2" is kept and marked, one with version "3" is kept
     * unmarked, and a type 1 brief is dropped. Because the check uses Objects.equals, a null appId
     * matches only briefs with a null app id.
     */
    public final void filterScenarios() {
        // The list field is public and could have been set to null, in which case filtering is
        // skipped.
        if (scenarioBriefs == null) {
            AutoSceneSelectActivity.LOGGER.error("the mScenarioBriefs is null");
            return;
        }
        String appId = AccountUtils.appId;
        // Drop items of type 1 and items that belong to another app
        CollectionUtils.removeIf(scenarioBriefs, brief -> brief.getItemType() == 1 || !Objects.equals(appId, brief.getAppId()));
        CollectionUtils.forEach(scenarioBriefs, brief -> {
            if (brief.getItemType() == 0 || (brief.getItemType() == 3 && (Objects.equals(brief.getSupportVersion(), "2") || Objects.equals(brief.getSupportVersion(), "1")))) {
                brief.setHasAlpha(true);
            }
        });
    }

    /**
     * Closes without calling setResult, so the caller receives RESULT_CANCELED and
     * SceneExecuteSelectActivity.onActivityResult returns without finishing.
     */
    private void onBackClick(View view) {
        finish();

    }

    /**
     * SceneExecuteSelectActivity starts this screen with request code 1004, so these extras reach
     * its onActivityResult, which adds SCENE_TYPE and forwards them under result code 2001.
     */
    public void returnResult(ScenarioBrief scenarioBrief, boolean selectedEnable) {
        Intent intent = new Intent();
        intent.putExtra("scenarioId", scenarioBrief.getScenarioCardId());
        intent.putExtra("scenarioTitle", scenarioBrief.getTitle());
        intent.putExtra("enableSceneItemChoosedFlag", selectedEnable);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public ScenarioBrief getSelectedBrief() {
        return this.selectedBrief;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void setupBackButton() {
        backButton.setOnClickListener(view -> onBackClick(view));
    }
}
