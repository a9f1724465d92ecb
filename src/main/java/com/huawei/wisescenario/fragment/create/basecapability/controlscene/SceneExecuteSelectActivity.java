/*
 * Offers two entries, a manual-scene picker and an automatic-scene picker, and relays the chosen
 * scenario back to its own caller. Its static selectedScenarios list is what both pickers copy
 * when they open. On each start it reads per-kind scenario counts from the launching intent and
 * greys out and flags any entry with nothing to show. It then binds click handlers that either
 * show a toast or start a picker, with request code 1003 for manual and 1004 for automatic. When a
 * picker returns RESULT_OK, the returned intent is tagged with SCENE_TYPE equal to the request
 * code and passed back under result code 2001.
 */
package com.huawei.wisescenario.fragment.create.basecapability.controlscene;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.hiscenario.util.SafeIntentUtils;
import com.huawei.hiscenario.ResultCallback2;
import com.huawei.hiscenario.util.ScreenUtils;
import com.huawei.hiscenario.ToastUtils;
import com.huawei.hiscenario.service.bean.scene.ScenarioBrief;
import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.ui.activity.AutoResizeToolbarActivity;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SceneExecuteSelectActivity extends AutoResizeToolbarActivity implements ResultCallback2 {
    public static final Logger LOGGER = LoggerFactory.getLogger(SceneExecuteSelectActivity.class);
    /**
     * Both ManualSceneSelectActivity and AutoSceneSelectActivity read this static list in their
     * onCreateImpl.
     */
    public static List<ScenarioBrief> selectedScenarios = new ArrayList<>();
    public HwTextView titleView;
    public RelativeLayout autoSceneLayout;
    /**
     * These flags are set by updateSceneAvailability and read at click time. They default to
     * false, so both entries stay clickable when no count array was passed.
     */
    public boolean hasNoAutoScene;
    public boolean hasNoManualScene;
    public RelativeLayout manualSceneLayout;

    private void onManualSceneClick(View view) {

        Intent intent;
        // When the entry is flagged empty, the user gets a toast and no picker is started.
        if (SceneExecuteSelectActivity.this.hasNoManualScene) {
            ToastUtils.showToast(AppContext.getContext().getString(R.string.hiscenario_no_scene_to_support_control), 0);
        } else {
            intent = new Intent(SceneExecuteSelectActivity.this, ManualSceneSelectActivity.class);

            SafeIntentUtils.safeStartActivityForResult(SceneExecuteSelectActivity.this, intent, 1003);
        }
    }

    private void onAutoSceneClick(View view) {
        Intent intent = new Intent(SceneExecuteSelectActivity.this, AutoSceneSelectActivity.class);
        if (SceneExecuteSelectActivity.this.hasNoAutoScene) {
            ToastUtils.showToast(AppContext.getContext().getString(R.string.hiscenario_no_scene_to_support_control), 0);
        } else {
            // Request code 1004 is how onActivityResult tells the automatic picker's result apart.
            SafeIntentUtils.safeStartActivityForResult(SceneExecuteSelectActivity.this,intent, 1004);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        if (resultCode == 1003) {
            SafeIntent safeIntent = new SafeIntent(data);
            safeIntent.putExtra("SCENE_TYPE", resultCode);
            setResult(2001, safeIntent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.debug("SceneExecuteSelectActivity onActivityResult resultCode = {}", requestCode);
        SafeIntent intent = new SafeIntent(data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1004) {
            intent.putExtra("SCENE_TYPE", requestCode);
            setResult(2001, intent);
        }
        else if (requestCode == 1003) {
            onResult(1003, intent);
        }
        finish();
    }


    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setContentView(R.layout.hiscenario_fragment_execute_control_scene);
        int backgroundColor = ContextCompat.getColor(this, R.color.hiscenario_color_sub_background);
        ScreenUtils.getInstance().setNavAndStatusBarColor(backgroundColor, this);


        RelativeLayout createAddActionItemExecuteManualScene = (RelativeLayout) findViewById(R.id.create_add_action_item_execute_manual_scene);
        this.manualSceneLayout = createAddActionItemExecuteManualScene;

        RelativeLayout createAddActionItemExecuteAutoScene = (RelativeLayout) findViewById(R.id.create_add_action_item_execute_auto_scene);
        this.autoSceneLayout = createAddActionItemExecuteAutoScene;

        setupToolbar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Availability is recomputed on every start, before the listeners are bound. It relies on
        // the two layouts that onCreateImpl looked up.
        this.updateSceneAvailability();
        this.bindClickListeners();
    }

    public final void bindClickListeners() {
        this.manualSceneLayout.setOnClickListener(view -> onManualSceneClick(view));
        this.autoSceneLayout.setOnClickListener(view -> onAutoSceneClick(view));
    }

    public final void setupToolbar() {
        this.titleView = toolbar.getTitleTextView();
        toolbar.setLeftDrawable(R.drawable.hiscenario_state_list_drawable_back);
        toolbar.setRightDrawable(-1);
        this.titleView.setText(getString(R.string.hiscenario_control_scenes));
        toolbar.getLeftImageButton().setOnClickListener(view -> onBackClick(view));
    }

    // Greys out and disables an entry when no scene of its kind is available
    public void updateSceneAvailability() {
        // Expects at least three counts, read in the order automatic, manual, hybrid. A null array
        // leaves alpha and flags unchanged. The manual entry is disabled when automatic plus
        // hybrid is zero, and the automatic entry when manual plus hybrid is zero. Example: [3, 0,
        // 0] keeps the manual entry at alpha 1.0 and sets the automatic one to 0.38 with
        // hasNoAutoScene true.
        SafeIntent intent = new SafeIntent(getIntent());
        ArrayList<Integer> scenarioCardNumberArray = intent.getIntegerArrayListExtra("scenarioCardNumberArray");
        if (scenarioCardNumberArray != null) {
            int automaticNumber = scenarioCardNumberArray.get(0);
            int manualNumber = scenarioCardNumberArray.get(1);
            int hybridNumber = scenarioCardNumberArray.get(2);
            // All-zero counts are only logged here; the two checks below then grey out both
            // entries.
            if (automaticNumber + manualNumber + hybridNumber == 0) {
                LOGGER.warn("scenarioCards number is 0.");
            }
            if (automaticNumber + hybridNumber == 0) {
                this.manualSceneLayout.setAlpha(0.38f);
                this.hasNoManualScene = true;
            }
            else {
                this.manualSceneLayout.setAlpha(1.0f);
                this.hasNoManualScene = false;
            }
            if (manualNumber + hybridNumber == 0) {
                this.autoSceneLayout.setAlpha(0.38f);
                this.hasNoAutoScene = true;
            }
            else {
                this.autoSceneLayout.setAlpha(1.0f);
                this.hasNoAutoScene = false;
            }
        }
    }
}
